/*
 * Host stand-in: gives loggers that write through java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                for (Object arg : args) {
                    message = message.replaceFirst("\\{}", String.valueOf(arg).replace("\\", "\\\\").replace("$", "\\$"));
                }
                // Logs info at FINE, not INFO, so java.util.logging's default level hides it.
                logger.fine(message);
            }

            @Override
            public void error(String message) {
                logger.warning(message);
            }
        };
    }
}
