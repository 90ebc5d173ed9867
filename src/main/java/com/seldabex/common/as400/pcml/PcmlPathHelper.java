package com.seldabex.common.as400.pcml;

/**
 * This class will memorize the path to the root object.  It will also help
 * in building paths by reusing a single buffer.
 */
public class PcmlPathHelper
{
	private StringBuffer _pathMaker;
	private String _root;
	
	public PcmlPathHelper(String path_to_root)
	{
		// path_to_root must not be null, because StringBuffer cannot be built from null.
		setPath(path_to_root);
	}
	
	public void setPath(String path_to_root)
	{
		_root = path_to_root;
		_pathMaker = new StringBuffer(path_to_root);
		// The buffer starts as the root plus room for about 20 more characters, which covers a
		// typical child name.
		_pathMaker.ensureCapacity(path_to_root.length() + 20);
	}
	
	/**
	 * Retrieves the path to the child.  If the name is null then the root
	 * path is returned.  Otherwise the name is appended to the root path,
	 * separated by a '.'.
	 * @param name null or the name to append on to the path
	 * @return the root path or the path to the named child
	 */
	public String getPath(String name)
	{
		if (name == null)
			return _root;
			
		/**
		 * Truncate back to the root before appending the child
		 */
		_pathMaker.setLength(_root.length());
		// With root "a.b", getPath("x") gives "a.b.x". All calls share one buffer, so a helper
		// should serve one thread at a time.
		_pathMaker.append(".");
		_pathMaker.append(name);
		
		return _pathMaker.toString();
	}

}
