/*
 * Loads configuration XML into named AppConfig maps kept in a static registry behind one shared
 * factory instance. getInstance(String) looks for the path as a file on disk first, then as a
 * classpath resource. It passes the stream to getInstance(InputStream), which creates the instance
 * on first use and parses into it. Each load adds maps by name, so a later file replaces
 * same-named maps from earlier ones. getInstance() only returns an instance that a load call has
 * already created.
 */
package com.melvavio.appconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppConfigFactory {

	private static HashMap configs = new HashMap();
	private static AppConfigFactory instance = null;
	private static Log log = LogFactory.getLog(AppConfigFactory.class);

	protected AppConfigFactory() {
	}

	public synchronized void addConfig(AppConfig appconfig) {
		// The name comes from the class element's name attribute; an element without one registers
		// as "NONE", and repeats replace the earlier map.
		configs.put(appconfig.getName(), appconfig);
	}

	public synchronized AppConfig getConfig(String type) {
		Object result = configs.get(type);
		if (result == null) {
			// An unknown name gives a fresh empty map that is not registered, so every getter on
			// it returns its default.
			return new AppConfig();
		}
		return (AppConfig) result;
	}

	public static AppConfigFactory getInstance(String configPath)
			throws AppConfigException {
		if (configPath == null || configPath.trim().length() == 0) {
			throw new AppConfigException("Load config failed. Please config file path[" + configPath + "].");
		}
		InputStream is = null;
		File configFile = new File(configPath);
		if (configFile.exists() && configFile.isFile()) {
			try {
				is = new FileInputStream(configFile);
			} catch (FileNotFoundException ex) {
				throw new AppConfigException("Load config failed. Please check config file.", ex);
			}
		} else {
			// not a file on disk: fall back to the classpath
			log.trace("load resource as stream: " + configPath);
			is = AppConfigFactory.class
					.getResourceAsStream(configPath);
			if (is == null) {
				throw new AppConfigException(
						"Load config failed. Please config file path[" + configPath
								+ "].");
			}
		}
		// Parse errors are logged inside load rather than thrown, so a malformed file still
		// reaches close and returns the instance.
		getInstance(is);
		try {
			is.close();
		} catch (IOException ex) {
			throw new AppConfigException(
					"Close config failed. Please check config file [" + configPath
							+ "].", ex);
		}
		return instance;
	}

	public static AppConfigFactory getInstance() {
		if (instance == null) {
			throw new RuntimeException("app config not init.");
		} else {
			return instance;
		}
	}

	public static AppConfigFactory getInstance(InputStream stream) throws AppConfigException {
		if (instance == null) {
			synchronized (AppConfigFactory.class) {
				if (instance == null) {
					instance = new AppConfigFactory();
				}
			}
		}
		// Taking the class lock serialises concurrent loads into the shared registry.
		synchronized (AppConfigFactory.class) {
			instance.load(stream);
		}

		return instance;
	}

	private synchronized void load(InputStream stream) {
		if (log.isTraceEnabled()) {
			log.trace("loading...");
		}
		if (stream == null) {
			if (log.isFatalEnabled()) {
				log.fatal("InputStream is null.");
			}
			return;
		}
		// each <class> element becomes an AppConfig; its <set-property> children are put into it
		Digester digester = new Digester();
		digester.setValidating(false);
		// The factory sits at the bottom of the stack, so addSetNext calls addConfig on it when
		// each class element ends.
		digester.push(this);
		digester.addObjectCreate("app-config/classes/class", AppConfig.class);
		digester.addSetProperties("app-config/classes/class");
		// Each set-property element becomes put(name attribute, value attribute) on the AppConfig
		// currently on top of the stack.
		digester.addCallMethod("app-config/classes/class/set-property", "put", 2);
		digester.addCallParam("app-config/classes/class/set-property", 0, "name");
		digester.addCallParam("app-config/classes/class/set-property", 1, "value");
		digester.addSetNext("app-config/classes/class", "addConfig", "com.melvavio.appconfig.AppConfig");
		try {
			digester.parse(stream);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (log.isFatalEnabled()) {
				log.fatal(ex);
			}
		}
	}

}
