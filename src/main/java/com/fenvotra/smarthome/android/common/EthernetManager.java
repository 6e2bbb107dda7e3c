/*
 * Keeps a wired interface on a fixed static address configuration by running shell commands
 * through Shell, most of them as root. Unless the network type is WIFI, start launches a thread
 * that reads an interface name from a config file and applies the desired address, netmask,
 * gateway and DNS. Every five seconds the thread then compares the interface's current address
 * with the desired one and reapplies address and gateway on a mismatch. start, stop and the thread
 * share the runningState flag. The ifconfig helpers may switch the shared interface name between
 * eth0 and usbnet0 when the file did not set it.
 */
package com.fenvotra.smarthome.android.common;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;

public class EthernetManager {
	/**
	 * The polling loop reads this on each pass; stop clears it so the loop ends.
	 */
	private boolean runningState = false;
	private boolean hasEthernetIp, isEthernetUp;
	private Thread thread;
	/**
	 * Defaults used until setVariableSettings or setSettings replace them; the polling loop
	 * rereads the address and gateway on each pass.
	 */
	private String desiredEthernetIp = "192.168.1.57";
	private String desiredEthernetMask = "255.255.0.0";
	private String desiredEthernetGateway = "192.168.1.1";
	private String desiredEthernetDNS1 = "8.8.8.8";

	private String currentEthernetIp;
	/**
	 * Used by every ifconfig, route and resolver command; the config file may replace it and the
	 * ifconfig helpers may switch it.
	 */
	private String ethernetInterfaceName = "eth0";

	/**
	 * True when the config file named the interface; the helpers then never switch to the other
	 * name.
	 */
	private boolean isUserDefinedEthernetInterface = false;

	private static EthernetManager instance;

	private EthernetManager() {

	}

	public static EthernetManager getInstance() {
		if (instance == null) {
			instance = new EthernetManager();
		}
		return instance;
	}

	public boolean start() {
		// On WIFI no thread is started; the manager only reports itself as running.
		if (SmartHomeTouchMain.networkType == SmartHomeTouchMain.NetworkType.WIFI) {
			this.runningState = true;
			return true;
		}
		try {
			if (thread != null) {
				// A live thread is kept, and start returns true without starting a second one.
				if (thread.isAlive()) {
					return true;
				} else {
					thread.interrupt();
				}
			}
			this.runningState = true;

			thread = new Thread(mainCycle);
			thread.start();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void stop() {
		// The flag is cleared before the interrupt, so the loop stops once it is woken from sleep
		// instead of continuing.
		this.runningState = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public boolean isRunning() {
		return runningState;
	}

	public String getDesiredEthernetIp() {
		return desiredEthernetIp;
	}

	public String getDesiredEthernetMask() {
		return desiredEthernetMask;
	}

	public String getDesiredEthernetGateway() {
		return desiredEthernetGateway;
	}

	public String getDesiredEthernetDNS1() {
		return desiredEthernetDNS1;
	}

	private Runnable mainCycle = new Runnable() {
		public void run() {
			
			// waits 3 seconds before reading /etc/network.conf
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
				return;
			}
			
			try {
				String ret = Shell.getInstance().run(true,
						new String[] { "cat /etc/network.conf" });

				// Shell merges stderr into its output, so a missing file shows up as cat's "No
				// such file" text rather than as an exception.
				if (ret.contains("No such file")) {
					Log.info("EthernetManager:: ethernetInterfaceName defined by automatically");
					isUserDefinedEthernetInterface = false;
				} else {
					// Only the first line is used: a file holding "usbnet0\nother" selects
					// usbnet0, and an empty first line falls back to automatic selection.
					String arr[] = ret.split("\\n");
					if (arr.length > 0 && !arr[0].isEmpty()) {
						// ethernet Interface found
						isUserDefinedEthernetInterface = true;
						ethernetInterfaceName = arr[0];
						Log.info("EthernetManager:: ethernetInterfaceName defined by user: "
								+ ethernetInterfaceName);
					} else {
						isUserDefinedEthernetInterface = false;
						Log.info("EthernetManager:: ethernetInterfaceName defined by automatically");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isUserDefinedEthernetInterface = false;
			}
			
			// SET all values for ethernet interfaces
			try {
				// DNS is applied only here and in setSettings; the loop below reapplies just the
				// address and gateway.
				setIpAddress(desiredEthernetIp, desiredEthernetMask);
				setGateway(desiredEthernetGateway);
				setDNS1(desiredEthernetDNS1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			while (runningState) {
				try {
					Log.info("EthernetManager:: trying to get the IP Address");
					currentEthernetIp = getCurrentIpAddress();
					Log.info("EthernetManager:: current IpAddress = "
							+ currentEthernetIp);

					// getCurrentIpAddress returns "" when it cannot parse the ifconfig output,
					// which also counts as a mismatch and triggers a reapply.
					if (!currentEthernetIp
							.equalsIgnoreCase(desiredEthernetIp)) {
						Log.info("EthernetManager:: Setting IpAddress = "
								+ desiredEthernetIp);
						// force the correct ipaddress for ethernet interface;
						setIpAddress(desiredEthernetIp, desiredEthernetMask);
						setGateway(desiredEthernetGateway);
					}
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// Only stop() interrupts, and it has cleared the flag already; clearing it here
					// would also stop a thread that a following start() has begun.
					System.out.print("EthernetManager STOPPED");
					break;
				} catch (Exception e) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						System.out.print("EthernetManager STOPPED");
						break;
					}
				}
			}
		}
	};

	public void setVariableSettings(String ipAddress, String netmask,
			String gateWay, String dns) {
		// Only stores the values; a running loop picks up the new address and gateway on its next
		// mismatch check, but DNS is not reapplied.
		this.desiredEthernetIp = ipAddress;
		this.desiredEthernetMask = netmask;
		this.desiredEthernetGateway = gateWay;
		this.desiredEthernetDNS1 = dns;
	}

	public void setSettings(String ipAddress, String netmask, String gateWay,
			String dns) {
		this.desiredEthernetIp = ipAddress;
		this.desiredEthernetMask = netmask;
		this.desiredEthernetGateway = gateWay;
		this.desiredEthernetDNS1 = dns;

		// Applies the values at once, whether or not the thread is running.
		setIpAddress(desiredEthernetIp, desiredEthernetMask);
		setGateway(desiredEthernetGateway);
		setDNS1(desiredEthernetDNS1);
	}

	public String setTimeDate(String date) {
		// Quoting passes the whole date string to date -s as one argument.
		String command = "date -s " + shellQuote(date);
		Log.info("Trying to set time date: " + command);	

		return Shell.getInstance().run(true, new String[] { command });
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each ' into '\'' (close, escaped quote,
		// reopen), so it's becomes 'it'\''s'; a null value becomes the text null.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	private String getCurrentIpAddress() {
		String ret = ifconfig_eth0();

		// Takes the third space-separated token, but only when there are more than three tokens
		// and it contains a dot; anything else is printed and "" is returned.
		String[] ar = ret.split(" ");
		if (ar.length > 3) {
			String ipAddress = ar[2];
			if (ipAddress.contains("."))
				return ipAddress;
			else
				System.out
						.print("SmartHome::EthernetManager::Trying to getCurrentIpAddress but the result was:"
								+ ret);
		} else {
			System.out
					.print("SmartHome::EthernetManager::Trying to getCurrentIpAddress but the result was:"
							+ ret);
		}
		return "";
	}

	private void setIpAddress(String newIpAddress, String newNetMask) {
		String ret = ifconfig_eth0_setIp(newIpAddress, newNetMask);
		System.out.print("Trying to set ipAddress = " + newIpAddress
				+ " with netmask = " + newNetMask + " The result was: " + ret);
	}

	private void setGateway(String desiredGw) {
		// Both commands run in order in one root shell: every route is deleted first, then a
		// default route through the gateway on the current interface is added.
		Shell.getInstance().run(
				true,
				new String[] {
						"ip route del all",
						"route add default gw " + shellQuote(desiredGw) + " dev "
								+ ethernetInterfaceName });
	}

	private void setDNS1(String desiredDns1) {
		// Sets the per-interface and global DNS properties, then runs the ndc resolver commands
		// that register the servers for this interface and make it the default.
		Shell.getInstance().run(
				true,
				new String[] {
						"setprop net." + ethernetInterfaceName + ".dns1 "
								+ shellQuote(desiredDns1),
						"setprop net.dns1 " + shellQuote(desiredDns1),
						"ndc resolver setifdns " + ethernetInterfaceName
								+ " \"\" " + shellQuote(desiredDns1) + " 8.8.4.4",
						"ndc resolver setdefaultif " + ethernetInterfaceName,
						"ndc resolver flushdefaultif" });
	}

	public void rebootAndroid() {

		try {
			Shell.getInstance().run(true, new String[] { "reboot" });
		} catch (Exception e) {
			Log.i("FENVOTRA", "Could not reboot: " + e);
		}
	}

	/**
	 * Despite its name this queries whatever ethernetInterfaceName currently holds.
	 */
	private String ifconfig_eth0() {
		String ret = Shell.getInstance().run(
				false,
				new String[] { "ifconfig " + ethernetInterfaceName });	
		
		// If the interface is missing and its name was not user-defined, the name flips between
		// eth0 and usbnet0 and the query is retried once. The new name stays in the field, so
		// later gateway and DNS commands use it too; a user-defined name is retried unchanged.
		if (ret.contains("No such device")) {
			Log.info("The ethernet Interface was not found: "
					+ ethernetInterfaceName);
			if (!isUserDefinedEthernetInterface) {
				// try next interface
				if (ethernetInterfaceName.equals("eth0")) {
					ethernetInterfaceName = "usbnet0";
				} else {
					ethernetInterfaceName = "eth0";
				}
			}
			Log.info("Try again with the interface: " + ethernetInterfaceName);
			ret = Shell.getInstance().run(
					false,
					new String[] { "ifconfig " + ethernetInterfaceName });
		}
		return ret;
	}

	private String ifconfig_eth0_setIp(String newIpAddress, String newNetMask) {
		String ret = Shell.getInstance().run(
				true,
				new String[] { "ifconfig " + ethernetInterfaceName + " "
						+ shellQuote(newIpAddress) + " netmask " + shellQuote(newNetMask) + " up" });

		// Same single-retry fallback as ifconfig_eth0, except that the address change runs as
		// root.
		if (ret.contains("No such device")) {
			Log.info("The ethernet Interface was not found: "
					+ ethernetInterfaceName);
			if (!isUserDefinedEthernetInterface) {
				// try next interface
				if (ethernetInterfaceName.equals("eth0")) {
					ethernetInterfaceName = "usbnet0";
				} else {
					ethernetInterfaceName = "eth0";
				}
			}
			Log.info("Try again with the interface: " + ethernetInterfaceName);
			ret = Shell.getInstance().run(
					true,
					new String[] { "ifconfig " + ethernetInterfaceName + " "
							+ shellQuote(newIpAddress) + " netmask " + shellQuote(newNetMask) + " up" });
		}
		return ret;
	}
}
