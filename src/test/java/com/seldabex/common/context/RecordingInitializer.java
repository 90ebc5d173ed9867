package com.seldabex.common.context;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.ConfigurationException;

/** A configured initializer and validator that records, in the context, what it was given. */
public class RecordingInitializer implements ContextInitializer, ContextValidator {
    public void doConfig(Context parent, CompositeOption options) {
        try {
            parent.setAttribute("greeting", options.getOptionValue("greeting"));
        } catch (ConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void doValidate(Context parent) throws ConfigurationException {
        // validators run after every initializer
        if (PropertiesManager.getInstance(parent).getProperty("db", "url") == null)
            throw new ConfigurationException("no db url");
        parent.setAttribute("validated", Boolean.TRUE);
    }
}
