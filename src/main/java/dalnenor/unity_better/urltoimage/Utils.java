/*
 * Copies an input stream into an output stream in 1024-byte chunks until read returns -1.
 */
package dalnenor.unity_better.urltoimage;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			// Any read or write failure is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(ex);
		}
	}
}
