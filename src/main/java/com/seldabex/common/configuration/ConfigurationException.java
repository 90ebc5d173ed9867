package com.seldabex.common.configuration;

import com.seldabex.common.exception.CascadingException;

/**
 * Thrown when a configuration cannot be loaded, built or validated.
 */
public class ConfigurationException extends CascadingException
{
	public ConfigurationException(String msg)
	{
		super(msg);
	}
}
