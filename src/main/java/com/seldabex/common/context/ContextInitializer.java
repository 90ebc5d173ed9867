package com.seldabex.common.context;

import com.seldabex.common.configuration.CompositeOption;

/**
 * (class)<br>
 * define a handler to initialize an sub context. If a subcontext can be initialized through a configuration object,
 * the context declares an implementation object in the configuration, making the context an object node. When
 * the context is initialized, the implementation handler is notified to perform initialization. The context is passed
 * in.
 */
public interface ContextInitializer {
  /**
   * (cmd)<br>
   * configure the sub context with the given configurable container.
   * 
   * @param parent the context to be initialized
   * @param options the options used to initialize the context
   */
  public void doConfig(Context parent, CompositeOption options);
}
