package com.seldabex.common.program;

import com.seldabex.common.log.Logger;

import java.util.Hashtable;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * The ProgramFactory class overrides the factory class.
 */
public class ProgramFactory extends BasePoolableObjectFactory{
  private String _className;
  private Hashtable _options;

  /**
   * Builds the factory.
   *
   * @param className the class name to be instantiated.
   * @param options a table of options associated with the program.
   */
  public ProgramFactory (String className, Hashtable options) {
    _className = className;
    _options = options;
  }

  /**
   * Creates an object for the pool.
   *
   * @return the new program.
   * @exception ProgramException if it can not be created.
   */
  @Override
  public Object makeObject() throws ProgramException {
    Program p = null;
    try {
      // The named class must have a public no-argument constructor and extend Program. Its init
      // receives the same options table on every creation.
      p = (Program)Class.forName (_className).newInstance ();
      p.init (_options);
      return p;
    } catch (Exception e) {
      // Any failure, including a ProgramException from init, is logged and thrown as a
      // ProgramException, so the pool never lends a null program.
      Logger.error (this, "Error instantiating Program " + _className + " -- Check if there is a default constructor.");
      throw new ProgramException(e);
    }
  }

}
