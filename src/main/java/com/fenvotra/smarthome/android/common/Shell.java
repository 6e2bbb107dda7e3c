package com.fenvotra.smarthome.android.common;

import com.fenvotra.smarthome.android.logs.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs command lines in one sh or su process and returns the combined stdout and stderr.
 */
public class Shell {

	private static Shell instance;
	
	private Shell() {
		
	}

	public static synchronized Shell getInstance() {
		if (instance == null) {
			instance = new Shell();
		}
		return instance;
	}
	
	/**
	 * Synchronized so callers on different threads never interleave. After five failed tries the
	 * result is "".
	 */
	public synchronized String run(boolean asRoot, String[] command) {
		StringBuffer output = new StringBuffer("");
		
		// Retry up to 5 times if the shell fails to start or is interrupted
		for (int tries = 0; tries < 5; tries++) {
			Process p = null;
			try {
				p = new ProcessBuilder(asRoot ? "su" : "sh")
						.redirectErrorStream(true).start();
								
				OutputStream stdin = p.getOutputStream();
				DataOutputStream os = new DataOutputStream(stdin);
				for (String single : command) {
					Log.info("FENVOTRA::Shell::run command: "+single);
					os.write((single+"\n").getBytes("UTF-8"));
				}
				// The trailing exit ends the shell, which lets waitFor return.
				os.write(("exit\n").getBytes("UTF-8"));
				os.flush();

				int read;
				final int buffSize = 300;
				String recvedBuffer = new String();

				InputStream is = p.getInputStream();
				byte[] buffer = new byte[buffSize];
				
				/* Read standard output, which standard error is merged into. */
				for (;;) {
					// Only end of stream ends reading.
					read = is.read(buffer);
					if (read < 0) {
						/* We have hit end of stream. */
						break;
					}
					recvedBuffer += new String(buffer, 0, read);
				}

				/* Wait for the shell to exit. */
				p.waitFor();
				output.append(recvedBuffer);
				try {
					os.close();
					is.close();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				// Success stops the retries. Only an IOException or InterruptedException leads to
				// another try.
				break;
			} catch (IOException ex1) {
				ex1.printStackTrace();
				if (p != null) {
					p.destroy();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return output.toString();
	}
}
