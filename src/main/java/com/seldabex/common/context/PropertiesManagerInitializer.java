package com.seldabex.common.context;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.ListOption;
import com.seldabex.common.log.Logger;

import java.util.Enumeration;
import java.util.Properties;

public class PropertiesManagerInitializer implements ContextInitializer {

  /**
   * <p><b>(cmd)</b><br>
   * adds each configured "group" option as a property group of the context's PropertiesManager
   *
   * @param parent the context holding the PropertiesManager
   * @param options the options containing the groups
   */
  public void doConfig(Context parent, CompositeOption options) {
    Logger.info(this, "Initializing PropertiesManager...");
    PropertiesManager manager = PropertiesManager.getInstance(parent);

    // Without a "group" option, nothing is added.
    ListOption lo = ListOption.cast(options.getOption("group"));
    if (lo != null) {
      Enumeration e = lo.getAllValues();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        // Every group child must be a CompositeOption; any other kind throws ClassCastException.
        CompositeOption co = (CompositeOption) lo.getChild(key);

        Properties props = co.getAllProperties();
        Logger.info(this, "Adding group [" + key + "] #properties= " + props.size());

        // The list value is the group name. A later group with the same name replaces the earlier
        // one.
        manager.addGroup(key, props);
      }
    }
  }
}
