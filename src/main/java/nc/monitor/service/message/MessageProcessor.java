/*
 * Central message service. receive is synchronized on the processor and decides for each message
 * whether to take a snapshot and whether to send mail, then appends one record line to the message
 * log. A snapshot asks each ISnapShot service named in the dump items to dump its matching
 * resources, writing one text file per resource into a directory named by the snapshot id. getMsg,
 * querySnapshot and delMsg read back or clear these files, and doSnapManully builds a message that
 * snapshots every configured snapshot service. Only the service center publishes a resource for
 * this service.
 */
package nc.monitor.service.message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Text2HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ISnapShot;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.center.SnapShotItem;
import nc.vo.framework.rsa.Encode;

/**
 * 消息处理：保存各服务发来的消息(./logs/message)，按服务的消息处理方式做快照(./logs/snapshot)或发邮件
 */
public class MessageProcessor implements IServer {

	/**
	 * receive appends to this file and getMsg reads it back as $$ records; the path is relative to
	 * the working directory.
	 */
	private static final String MSGFILE = "./logs/message/message.log";

	/**
	 * Each snapshot gets its own subdirectory named by its id.
	 */
	private static final String SNAPSHOTDIR = "./logs/snapshot/";

	/**
	 * Keeps ids unique within the process even when two messages arrive in the same millisecond;
	 * it only changes inside the synchronized receive.
	 */
	private long serial = 0;

	public synchronized void receive(MessageEntry entry) {
		ServiceResource resource = entry.getMsgResource();
		ServiceDesc desc = resource == null ? null : resource.getServiceDesc();
		String msghandle = desc == null ? null : desc.getMsgHandler();
		// Example: a clock value of 1000 and serial 3 give the id 1000-3.
		String snapshotid = System.currentTimeMillis() + "-" + (++serial);
		// Stays N/A when no snapshot is asked for or no resource wrote a file; the id itself is
		// logged either way.
		String snapshotfile = "N/A";
		// needDump forces a snapshot whatever the handler is.
		if (entry.isNeedDump() || "SNAPSHOT".equals(msghandle)) {
			if (snapshot(desc == null ? null : desc.getDumpItems(), snapshotid)) {
				snapshotfile = snapshotid;
			}
		}
		// Mail goes out only for the WARNING handler, independent of any snapshot.
		if ("WARNING".equals(msghandle)) {
			mail(entry.getMsg());
		}
		HashVO vo = new HashVO();
		vo.setAttributeValue("ts", entry.getTs());
		vo.setAttributeValue("service", resource == null ? "" : resource.getServiceName());
		vo.setAttributeValue("message", entry.getMsg());
		vo.setAttributeValue("snapshotfile", snapshotfile);
		vo.setAttributeValue("snapshotid", snapshotid);
		// The directories are created before every append, so the first message and the first one
		// after delMsg can still be written.
		new File(MSGFILE).getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(MSGFILE, true)) {
			out.write(vo.toString0() + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每个快照项(服务|范围)取该服务的快照：范围为ALL时取该服务的全部资源，否则取显示名为范围的资源
	 */
	private boolean snapshot(SnapShotItem[] items, String snapshotid) {
		// Becomes true once any resource writes a file; the |= keeps a later empty dump from
		// resetting it.
		boolean taken = false;
		ServiceRegister register = (ServiceRegister) ServiceHolder.getInstance().getServer("serviceregister");
		for (int i = 0; items != null && i < items.length; i++) {
			IServer server = ServiceHolder.getInstance().getServer(items[i].getService());
			// Services that are not held here or do not implement ISnapShot are skipped without
			// notice.
			if (!(server instanceof ISnapShot)) {
				continue;
			}
			// Resources come from the service itself, which is asked with its description from the
			// service register.
			ServiceResource[] res = server.getServerResouce(register.getServiceByname(items[i].getService()));
			for (int j = 0; res != null && j < res.length; j++) {
				// Scope ALL matches regardless of case; any other scope must equal a display name
				// exactly. Example: scope ALL on a service with two resources writes two files.
				if ("ALL".equalsIgnoreCase(items[i].getScope()) || res[j].getDisplayName().equals(items[i].getScope())) {
					taken |= write(snapshotid, items[i].getService() + "-" + res[j].getDisplayName(),
							((ISnapShot) server).dump(res[j]));
				}
			}
		}
		return taken;
	}

	private boolean write(String snapshotid, String name, Object dump) {
		// Only a HashVO array that Toolkit.isEmpty does not report as empty is written; anything
		// else writes no file and does not count as a snapshot.
		if (!(dump instanceof HashVO[]) || Toolkit.isEmpty(dump)) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		for (HashVO vo : (HashVO[]) dump) {
			// A record with a msg field contributes that text; any other record contributes its
			// toString0 form.
			sb.append(vo.getStringValue("msg") == null ? vo.toString0() : vo.getStringValue("msg")).append("\n");
		}
		new File(SNAPSHOTDIR + snapshotid).mkdirs();
		// Each file is named service-displayname.txt inside the snapshot's directory.
		Toolkit.writeFile(SNAPSHOTDIR + snapshotid + "/" + name + ".txt", sb.toString().getBytes());
		return true;
	}

	/**
	 * 按邮件配置发给配置的用户
	 */
	private void mail(String text) {
		try {
			Properties conf = new Properties();
			// Mail settings come from a properties file; smtpport defaults to 25.
			try (FileInputStream in = new FileInputStream(IConfigConst.MAILCONFIGFILE)) {
				conf.load(in);
			}
			Properties props = new Properties();
			props.put("mail.smtp.host", conf.getProperty("smtphost"));
			props.put("mail.smtp.port", conf.getProperty("smtpport", "25"));
			Session session = Session.getInstance(props);
			MimeMessage mail = new MimeMessage(session);
			String user = conf.getProperty("username");
			mail.setFrom(new InternetAddress(user));
			// Sender and recipient are the same configured user, who also logs in to send.
			mail.setRecipient(Message.RecipientType.TO, new InternetAddress(user));
			mail.setSubject("[monitor]" + ServerEnv.getHostName(), "UTF-8");
			mail.setText(text, "UTF-8");
			String password = new Encode().decode(conf.getProperty("password"));
			Transport.send(mail, user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashVO[] getMsg(String timeFrom) throws Exception {
		// Before the first message, and after delMsg, the log does not exist and an empty array is
		// returned.
		if (!new File(MSGFILE).exists()) {
			return new HashVO[0];
		}
		List<HashVO> al = new ArrayList<HashVO>();
		for (HashVO vo : new Text2HashVO().convertToVO(MSGFILE, "$$")) {
			// ts is compared as text, so the ordering holds only when timeFrom has the same format
			// as the stored times; a null timeFrom returns everything.
			if (timeFrom == null || vo.getStringValue("ts").compareTo(timeFrom) >= 0) {
				al.add(vo);
			}
		}
		return al.toArray(new HashVO[al.size()]);
	}

	public HashVO[] querySnapshot(String snapshotfile) {
		// Only ids made of letters, digits, underscores and hyphens are resolved, so names with
		// slashes or dots never reach the file system. Anything else, or a missing directory,
		// gives an empty array.
		File[] files = snapshotfile.matches("[\\w-]+") ? new File(SNAPSHOTDIR + snapshotfile).listFiles() : null;
		List<HashVO> al = new ArrayList<HashVO>();
		for (int i = 0; files != null && i < files.length; i++) {
			HashVO vo = new HashVO();
			vo.setAttributeValue("filename", files[i].getName());
			vo.setAttributeValue("content", Toolkit.getFileContent(files[i].getPath()));
			al.add(vo);
		}
		return al.toArray(new HashVO[al.size()]);
	}

	/**
	 * Synchronized with receive, so no message is appended while the log and the snapshot
	 * directories are being removed.
	 */
	public synchronized void delMsg() {
		new File(MSGFILE).delete();
		File[] dirs = new File(SNAPSHOTDIR).listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			// Snapshot directories are one level deep, so deleting their files first lets each
			// directory itself be deleted.
			for (File f : dirs[i].listFiles()) {
				f.delete();
			}
			dirs[i].delete();
		}
	}

	/**
	 * 对所有已启动的快照服务做一次快照，作为一条消息保存
	 */
	public void doSnapManully() {
		// Adds one item with scope ALL for each configured service whose held server implements
		// ISnapShot.
		List<SnapShotItem> items = new ArrayList<SnapShotItem>();
		ServiceDesc[] descs = ServerEnv.getInstance().getConfig().getServiceDescs();
		for (int i = 0; i < descs.length; i++) {
			if (ServiceHolder.getInstance().getServer(descs[i].getServiceName()) instanceof ISnapShot) {
				SnapShotItem item = new SnapShotItem();
				item.setService(descs[i].getServiceName());
				item.setScope("ALL");
				items.add(item);
			}
		}
		// A temporary description and resource carry the items. The description has no message
		// handler, so receive snapshots only because needDump is true and sends no mail.
		ServiceDesc desc = new ServiceDesc();
		desc.setDumpItems(items.toArray(new SnapShotItem[items.size()]));
		ServiceResource resource = new ServiceResource();
		resource.setServiceName("messageprocessor");
		resource.setServiceDesc(desc);
		MessageEntry entry = new MessageEntry();
		entry.setTs(Toolkit.getCurTime());
		entry.setMsg("[INFO]manual snapshot");
		entry.setMsgResource(resource);
		entry.setNeedDump(true);
		receive(entry);
	}

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		// Only the service center publishes this service; on any other server null is returned.
		if (!ServerEnv.getInstance().isServiceCenter()) {
			return null;
		}
		ServiceResource r = new ServiceResource();
		// The single resource is named after this host.
		r.setDisplayName(ServerEnv.getHostName());
		r.setHost(ServerEnv.getLocalAddr());
		r.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
		r.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
		r.setServiceName(serviceDesc.getServiceName());
		r.setServiceDesc(serviceDesc);
		return new ServiceResource[] { r };
	}

	public void startServer() {
	}

	public void stopServer() {
	}

	public void refreshEnv() {
	}
}
