import java.util.Arrays;

import com.melvavio.appconfig.AppConfig;
import com.melvavio.appconfig.AppConfigException;
import com.melvavio.appconfig.AppConfigFactory;

/**
 * Prints each key of one config as key=value. Arguments: the config path (a file or a classpath
 * resource) and the config name, by default this folder's app-config.xml and "db".
 */
public class ConfigExample {

	public static void main(String[] args) {
		String path = args.length > 0 ? args[0] : "example/app-config.xml";
		String name = args.length > 1 ? args[1] : "db";
		try {
			AppConfig config = AppConfigFactory.getInstance(path).getConfig(name);
			Object[] keys = config.keySet().toArray();
			// Sorted so the output order is fixed. The keys must be mutually Comparable, or this
			// throws ClassCastException.
			Arrays.sort(keys);
			for (Object key : keys) {
				System.out.println(key + "=" + config.getString(key, ""));
			}
		} catch (AppConfigException ex) {
			System.err.println(ex.getMessage());
			// A nonzero status tells a calling script that the lookup failed.
			System.exit(1);
		}
	}

}
