package com.seldabex.common.program;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Manages a group of programs.
 */
public abstract class ProgramManager{
  /**
   * _programs and _programFactories use the same names as keys. They are filled together in
   * addProgram and cleared together in shutdown.
   */
  private Hashtable _programs;
  private Hashtable _programFactories;
  /**
   * Maps a group name to a Properties table of call name to program name. shutdown leaves it
   * intact.
   */
  private Hashtable _lookups;

  /**
   * Creates a program manager.
   *
   */
  public ProgramManager() {
    _programs = new Hashtable();
    _programFactories = new Hashtable();
    _lookups = new Hashtable();
  }

  /**
   * Add the specified program to this manager.
   *
   * @param newProgramName the alias used to call the program.
   * @param newProgramClass the class to be instantiated for the program.
   * @param initParms the parameters associated with the program.
   */
  public void addProgram (String newProgramName, String newProgramClass, Hashtable initParms) {
    // Re-adding a name replaces both the pool and the factory. The previous pool is dropped
    // without clear().
    ProgramFactory factory = new ProgramFactory(newProgramClass, initParms);
    GenericObjectPool pool = new GenericObjectPool(factory);
		_programs.put(newProgramName, pool);
    _programFactories.put(newProgramName, factory);
  }

  /**
   * Get the program pool by the specified program name.
   *
   * @param programName the specified program name.
   *
   * @exception ProgramException if the program can not be found.
   */
  private GenericObjectPool getPool (String programName) throws ProgramException {
    GenericObjectPool p;

    p = (GenericObjectPool)_programs.get (programName);
    if (p == null) {
      throw new ProgramException ("Program " + programName + " was not found");
    }

    return p;
  }


  /**
   * Get the program factory.
   *
   * @param programName the specified program name.
   *
   * @exception ProgramException if the program can not be found.
   */
  private ProgramFactory getProgramFactory (String programName) throws ProgramException {
    ProgramFactory p;

    p = (ProgramFactory)_programFactories.get (programName);
    if (p == null) {
      throw new ProgramException ("Program " + programName + " was not found");
    }

    return p;
  }

  /**
   * call the program to accomplish this logic.
   *
   * @param programName the specified program name.
   * @param parameters the set of parameters to the program.
   *
   * @return Returns a call source.
   */
  public abstract Hashtable call (String programName, Hashtable parameters)
    throws ProgramException;


  /**
   * Return an enumerator containing the names of all programs.
   *
   * @return an enumeration over all program names.
   */
  public Enumeration programNames () {
    return _programs.keys ();
  }

  /**
   * Determine if the program exist.
   *
   * @param programName the specified program name.
   *
   * @return the program exist flag.
   */
  public boolean exist(String programName) {
    // Same as containsKey, since a Hashtable never holds null values.
    return _programs.get (programName) != null;
  }

  /**
   * Borrow a program from the pool by the specified program name.
   *
   * @param programName the specified program name.
   *
   * @exception ProgramException if the program can not be found.
   */
  public Program borrowProgram(String programName) throws ProgramException {
    try {
      GenericObjectPool pool = getPool(programName);
      return (Program)pool.borrowObject();
    } catch (Exception ex) {
      // A missing program and any pool failure both surface as ProgramException.
      throw new ProgramException(ex);
    }
  }


  /**
   * Create a new program by the specified program name.
   *
   * @param programName the specified program name.
   *
   * @exception ProgramException if the program can not be found.
   */
  public Program createProgram(String programName) throws ProgramException {
      // Bypasses the pool: each call builds a new instance that the pool does not track. A factory
      // failure is thrown as ProgramException.
      return (Program)getProgramFactory(programName).makeObject();
  }


  /**
   * Locate the call name from the lookup table.
   *
   * @param group a group of dispatch keys
   * @param callName the key to lookup
   *
   * @return Returns a dispatch key.
   */
  public String lookupProgramName(String group, String callName) {
    Properties p = findGroup(group);

    // An unknown group leaves the call name unchanged.
    if (p == null) return callName;

    String n;

    n = p.getProperty(callName);
    // Falls back to the "*" entry, then to callName itself. Example: with {a=progA, *=def}, "a"
    // gives progA and "b" gives def. Without "*", "b" gives "b".
    if (n == null) n = p.getProperty("*", callName);

    return n;
  }


  /**
   * Return the program to the resource pool.
   *
   * @param callName the specified program name.
   * @param program the Program object to be returned to the pool.
   *
   * @exception ProgramException if there is a problem.
   */
  public void returnProgram(String callName, Program program) throws ProgramException {
    try {
      // The name must be the one used to borrow; otherwise the object goes into a different
      // program's pool.
      GenericObjectPool pool = getPool(callName);
      pool.returnObject(program);
    } catch (Exception ex) {
      throw new ProgramException(ex);
    }
  }


  /**
   * Cleanup the pool of all programs.
   *
   */
  public synchronized void shutdown() {
    // After shutdown, borrowProgram, returnProgram and createProgram throw "not found" until
    // programs are added again.
    Enumeration en = _programs.elements ();

    while (en.hasMoreElements ()) {
      GenericObjectPool pool = (GenericObjectPool)en.nextElement ();
      pool.clear();
    }

    _programs.clear ();
    _programFactories.clear ();
  }


  /**
   * Return the dispatch group used by this manager.
   *
   * @param groupName the name of the group
   *
   * @return the Properties object containing the program name to command string mappings.
   */
  public Properties findGroup(String groupName) {
    return (Properties)_lookups.get(groupName);
  }


  /**
   * Find the dispatch group index and create one if it does not exist.
   *
   * @param groupName the name of the group
   *
   * @return the Properties object containing the program name to command string mappings.
   */
  public Properties addGroup(String groupName) {
    Properties p = findGroup(groupName);

    // An existing group is returned as is, keeping its entries.
    if (p != null) return p;

    p = new Properties();

    _lookups.put(groupName, p);

    return p;
  }



  /**
   * Add a new dispatch group.
   *
   * @param groupName the name of the group
   * @param p the Properties object containing the program name to command string mappings.
   */
  public void addGroup(String groupName, Properties p) {
    // Replaces any group with this name; nothing is merged.
    _lookups.put(groupName, p);
  }



}
