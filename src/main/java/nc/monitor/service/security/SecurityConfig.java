/*
 * Console tool that prompts for an administrator name and password and writes them, with the
 * password encoded by Encode, to the security config file in the user/password form SecurityCheck
 * reads. It repeats the prompts until one write succeeds.
 */
package nc.monitor.service.security;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import nc.monitor.pub.IConfigConst;
import nc.vo.framework.rsa.Encode;

public class SecurityConfig {

	public static final void main(String[] args) {

		String user = null;
		String password = null;

		while (true) {
			try {
				System.out
						.println("please input the adminitrator name(eg,somebody):");
				BufferedReader stdin = new BufferedReader(
						new InputStreamReader(System.in));
				user = stdin.readLine();
				// readLine returns null at end of input; the loop then starts over with a new
				// reader.
				if (user == null) {
					continue;
				}
				System.out.println("please input the password:");
				password = stdin.readLine();

				StringBuffer sb = new StringBuffer();
				sb.append("user=").append(user);
				sb.append("\npassword=").append(new Encode().encode(password));

				DataOutputStream out = null;
				String fileName = IConfigConst.SECURITY_CONF_FILE;
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
					file.createNewFile();
				}
				out = new DataOutputStream(new FileOutputStream(fileName));
				out.writeBytes(sb.toString());
				out.close();
				out = null;
				break;
			} catch (Exception ex) {
				ex.printStackTrace();

			}

		}
	}

}
