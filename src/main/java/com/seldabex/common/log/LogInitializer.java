/*
 * Sets up log4j from a context option, falling back to log4j's basic console setup when no usable
 * configurator or file is given. doConfig reads "configurator" and "file", installs a Log4jLogger
 * as the shared adapter, resolves the file through the servlet context or the classpath, then
 * applies the property or DOM configurator.
 */
package com.seldabex.common.log;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.context.Context;
import com.seldabex.common.context.ContextConstants;
import com.seldabex.common.context.ContextInitializer;
import com.seldabex.common.helper.FileLoader;

import java.io.File;
import java.io.FileNotFoundException;

import javax.servlet.ServletContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Initialize log channels <br/>
 *
 */
public class LogInitializer implements ContextInitializer {
		/**
		 * A missing file gets the basic setup, and so does a null name, whose NullPointerException
		 * is caught.
		 */
		public static void configure(String name) {
			try {
				File file = new File(name);
				if (file.exists()) PropertyConfigurator.configure(name);			
				else BasicConfigurator.configure();		
			} catch (NullPointerException npe) {
				BasicConfigurator.configure();
			}
		}		

        public void doConfig(Context basis, CompositeOption option) {
			try{
				String configurator = option.getOptionValue("configurator");
				String file = option.getOptionValue("file");

				Logger.cat(this).debug("Log4j configurator is: " + configurator);
				if (file != null)
					Logger.cat(this).debug("Log4j configuration file: " + file);
			
				// The constructor calls Logger.setLogger, so only logging after this line goes to
				// log4j.
				new Log4jLogger();
				if (configurator.equalsIgnoreCase("basic") || file == null)
					BasicConfigurator.configure();
				else	 {	
					
					ServletContext sc = (ServletContext) basis.getAttribute(ContextConstants.SERVLET_CONTEXT);
					// With no servlet context the file is searched on the classpath, and a miss
					// throws FileNotFoundException into the fallback.
					if (sc == null) {
						File classPathFile = FileLoader.findFileInClassPath(file);
						if (classPathFile == null) throw new FileNotFoundException(file);
						file = classPathFile.toString();
					} else {
						// For example, "log4j.xml" becomes "/log4j.xml" before getRealPath.
						if (!file.startsWith("/")) file = "/" + file;
						file = sc.getRealPath(file);
					}
				
					// Any configurator value other than property or dom leaves log4j unconfigured
					// here.
					if(configurator.equalsIgnoreCase("property"))
						PropertyConfigurator.configure(file);
					else if (configurator.equalsIgnoreCase("dom"))
						DOMConfigurator.configure(file);				
				}
			}catch(Exception ex) {
				Logger.cat(this).debug("Unable to configure log4j. System.out is used");
				BasicConfigurator.configure();
			}
    }
}
