package com.seldabex.common.context;

import com.seldabex.common.configuration.ConfigurationException;

/**
 * (class)<br>
 * define a handler to validate a context before it is used.
 */
public interface ContextValidator {
  /**
   * (cmd)<br>
   * validate whether the context is ready to be used
   * 
   * @param parent the context to be checked
   * @exception ConfigurationException if the validation failed
   */
  public void doValidate(Context parent) throws ConfigurationException;
}
