// Stand-in for the platform: a logger, handed on to java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(String name) {
		logger = Logger.getLogger(name);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void error(String message, Throwable error) {
		logger.log(Level.SEVERE, message, error);
	}
}
