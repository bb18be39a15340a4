/*
 * Keeps the client's view of monitoring domains. A lazily created single instance reads
 * resource-type configuration from the client plugin file, and two tables keyed by domain name
 * hold each Domain and the ServiceResource array fetched for it. loadDomainFromlocal reads saved
 * domains and passes each to loadResource, which registers the domain and fetches its resources
 * from the service center on a separate thread. Query methods filter the cached arrays by service
 * or display name, while deleteDomain and saveDomainToLocal keep the local domain file in step
 * with the domain table.
 */
package nc.monitor.ui.pub;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.HashVO2XML;
import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.vo.framework.rsa.Encode;

/**
 * 
 * 监控资源管理类
 *
 *
 */
public class ResourceManager {
	
	/**
	 * 单例对象
	 */
	private static ResourceManager m_inst;
	/**
	 * 监控域名称-监控域
	 */
	private Hashtable<String,Domain> hDomain = new Hashtable<String,Domain>();	
	/**
	 * key=监控域名称，value=监控服务资源
	 */
	private Hashtable<String,ServiceResource[]> hResources = new Hashtable<String,ServiceResource[]>();
	
	/**
	 * 系统所有的资源类型配置
	 */
	private ResourceClientCfg[] resourceCfg = null;

	/**
	 * The first call creates the instance and runs load once; if loading fails, resourceCfg stays
	 * null and later calls do not retry.
	 */
	public static ResourceManager getInstance(){
		if(m_inst==null){
			m_inst = new ResourceManager();
			m_inst.load();
		}
		return m_inst;
	}
	
	private void load(){
		HashVO[] vos = null;
		try {
			// If conversion throws, the trace is printed and vos stays null before the emptiness
			// check.
			vos = Xml2HashVO.convertToVO(IConfigConst.CLIENTPLUGINFILE,"resource");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(Toolkit.isEmpty(vos))
			return;
		// Each "resource" element becomes one ResourceClientCfg in file order, filled from the
		// same-named attributes.
		resourceCfg = new ResourceClientCfg[vos.length];
		for(int i=0;i<vos.length;i++){
			resourceCfg[i] = new ResourceClientCfg();
			resourceCfg[i].setController(vos[i].getStringValue("clientcontroller"));
			resourceCfg[i].setName(vos[i].getStringValue("name"));
			resourceCfg[i].setDisplayorder(vos[i].getStringValue("displayorder"));
			resourceCfg[i].setServiceName(vos[i].getStringValue("servicename"));
		}
	}
	
	
	public ResourceClientCfg[] getResourceCfg(){
		return resourceCfg;
	}
	
	/**
	 *  动态获取资源配置对象(应用服务器，平台Agent或插件客户端）
	 * get the resourc detail by servicename
	 * @param serviceName
	 * @return
	 */
	public ResourceClientCfg getResourceCfg(String serviceName){
		// Returns the first configuration whose service name matches, or null when none matches or
		// nothing was loaded.
		if(resourceCfg==null)
			return null;
		for(int i=0;i<resourceCfg.length;i++){
			if(Toolkit.isEqual(resourceCfg[i].getServiceName(),serviceName))
				return resourceCfg[i];
		}
		return null;
	}
	
	/**
	 * 设置某监控域的资源
	 * @param domainName 域名称
	 * @param resources  需要设置的资源
	 */
	public void setResources(String domainName,ServiceResource[] resources){
		this.hResources.put(domainName, resources);
	}
	
	/**
	 * 获取某域所有可选的唯一资源类型
	 * @param domainName 监控域名称
	 * @return
	 */
	public ResourceClientCfg[] getDinstinctResource(String domainName){
		// Returns null when the domain has no cached resources, unlike getResourceBysService,
		// which returns an empty array.
		ServiceResource[] resources = this.hResources.get(domainName);
		if(Toolkit.isEmpty(resources)){
			return null;
		}
		ArrayList<String> distinctServices = new ArrayList<String>();
		ArrayList<ResourceClientCfg> distinctCfg = new ArrayList<ResourceClientCfg>();
		for(int i=0;i< resources.length;i++){
			String serviceName = resources[i].getServiceName();
			// Keeps one configuration per service name in first-seen order; for resources with
			// services A, B, A only A and B are looked up. A service without configuration adds a
			// null entry.
			if(!distinctServices.contains(serviceName)){
				distinctServices.add(serviceName);
				distinctCfg.add(this.getResourceCfg(serviceName));
			}
		}
		// Display orders are compared as strings, so "10" sorts before "2"; the comparator treats
		// a null entry as equal to anything.
		Collections.sort(distinctCfg, new Defcomparator());//根据正常的显示顺序排序
		return distinctCfg.toArray(new ResourceClientCfg[distinctCfg.size()]);
	}
	
	/**
	 * 获取某个域下某个服务的资源
	 * @param domainName     监控域名称
	 * @param serviceName    服务名称
	 * @return
	 */
	public ServiceResource[] getResourceBysService(String domainName,String serviceName){
		ServiceResource[] allResources = this.hResources.get(domainName);
		if(Toolkit.isEmpty(allResources)){
			// The empty array lets getResourceByDispName loop without a null check.
			return new ServiceResource[0];
		}
		ArrayList<ServiceResource> al = new ArrayList<ServiceResource>();
		for(int i=0;i<allResources.length;i++){
			if(Toolkit.isEqual(allResources[i].getServiceName(),serviceName)){
				al.add(allResources[i]);
			}
		}
		return al.toArray(new ServiceResource[al.size()]);
	}

	public Domain getDomain(String domain) {
		if(domain== null ) return null ;
		return hDomain.get(domain);
	}
	
	/**
	 * 加载某监控域下所有可用的资源
	 * @param d 域对象
	 */
	public void loadResource(Domain d){
		final Domain domain = d;
		// Registered before the call, so a caller that stops waiting still finds the domain.
		hDomain.put(domain.getName(), domain);
		// Uses the same /remotecall URL and getAllResources request as the add-domain dialog, and
		// caches a non-null result as a ServiceResource array under the domain name.
		Thread t = new Thread() {

			public void run() {
				String url = "http://"
						+ domain.getHost()
						+ ":"
						+ domain.getPort()
						+ "/remotecall";

				RequestInfo entry = new RequestInfo();
				entry.setServiceName("serviceregister");
				entry.setMethodName("getAllResources");
				Object obj = URLCommuniatcor.remoteCall(entry, url);
				String domainName = domain.getName();
				if (obj != null) {
					ServiceResource[] resources = (ServiceResource[]) obj;
					ResourceManager.this.setResources(domainName, resources);
				}
				// The tree is refreshed even if no resources came back.
				StatContext.getInstance().getTreePanel().refreshTree(domainName);
			}
		};
		t.start();
		try {
			// Waits at most 2 seconds; after that the caller continues, while the worker may still
			// finish and fill the cache later.
			t.join(2000);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从本地文件加载域以及域的信息
	 *
	 */
	public void loadDomainFromlocal(){
		String domainfile =  IConfigConst.CLIENTDOMAINFILE;
		if(!new File(domainfile).exists())
			return;
		try {
			HashVO[] vos =  Xml2HashVO.convertToVO(domainfile, "domain");
			if(Toolkit.isEmpty(vos))
				return;
			// Final so the worker thread can fill it.
			final Domain[] domains = new Domain[vos.length];
			
			Thread t = new Thread(){
				public void run() {
					ProgressBarDlg dlg = new ProgressBarDlg(null);
					dlg.setModal(false);
					dlg.setVisible(true);
					// The bar spans 0..n and is set to i before each domain, so with 4 domains it
					// shows 0 to 3 and closes before reaching 4.
					dlg.setRange(0, domains.length);
					for(int i=0;i<domains.length;i++){
						dlg.setValue(i);
						domains[i] = new Domain();
						domains[i].setHost(vos[i].getStringValue("host"));
						domains[i].setPort(vos[i].getStringValue("port"));
						domains[i].setUsername(vos[i].getStringValue("admin"));
						// The saved password goes through Encode().decode, the counterpart of the
						// encode call in saveDomainToLocal.
						domains[i].setPassword(new Encode().decode(vos[i].getStringValue("password")));
						domains[i].setName(vos[i].getStringValue("name"));
						dlg.setmsg("正在下载监控项目["+domains[i].getName()+"]的服务资源......");
						loadResource(domains[i]);
						dlg.setmsg("下载监控项目["+domains[i].getName()+"]结束.");
					}
					dlg.setVisible(false);
				}
			};
			t.start();
			// Blocks the caller until every domain has been processed; since each loadResource may
			// wait up to 2 seconds, this can take about 2 seconds per domain whose call is slow.
			t.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class Defcomparator implements Comparator{
		public int compare(Object o1,Object o2){
			if(o1==null || o2==null)
				return 0;
			ResourceClientCfg cfg1 = (ResourceClientCfg)o1;
			ResourceClientCfg cfg2 = (ResourceClientCfg)o2;
			return cfg1.getDisplayorder().compareTo(cfg2.getDisplayorder());
		}
	}
	
	/**
	 * 保存域信息到本地
	 */
	public void saveDomainToLocal(){
		//如果域的数量为0,删除文件
		if(hDomain.size()==0){
			new File(IConfigConst.CLIENTDOMAINFILE).delete();
			return;
		}
		// Each domain is written under the same attribute names loadDomainFromlocal reads, in the
		// table's enumeration order.
		Enumeration<Domain> enumration = hDomain.elements();
		ArrayList<HashVO> al = new ArrayList<HashVO>();
		HashVO vo = null;
		Domain domain = null;
		while(enumration.hasMoreElements()){
			vo = new HashVO();
			domain = enumration.nextElement();
			vo.setAttributeValue("name", domain.getName());
			vo.setAttributeValue("host",domain.getHost());
			vo.setAttributeValue("port", domain.getPort());
			vo.setAttributeValue("admin", domain.getUsername());
			vo.setAttributeValue("password", new Encode().encode(domain.getPassword()));
			al.add(vo);
		}
		HashVO2XML.writeToXmlFile(IConfigConst.CLIENTDOMAINFILE, al.toArray(new HashVO[al.size()]),"domain");
	}
	
	/**
	 * 根据资源的显示名称获取该资源对象
	 * @param domainName 域名称
	 * @param serviceName 服务名称
	 * @param resourceDisplayName 资源显示名称
	 * @return
	 */
	public ServiceResource getResourceByDispName(String domainName,String serviceName,String resourceDisplayName){
		ServiceResource[] resources =  this.getResourceBysService(domainName, serviceName);
		for(int i=0;i<resources.length;i++){
			if(Toolkit.isEqual(resources[i].getDisplayName(), resourceDisplayName))
				return resources[i];
		}
		return null;
	}

	/**
	 * 根据域名删除域下所有信息
	 * @param domainName 域名称
	 */
	public void deleteDomain(String domainName) {
		if(domainName==null){
			return;
		}
		// Both tables drop the name before saving, so removing the last domain deletes the local
		// file.
		this.hDomain.remove(domainName);
		this.hResources.remove(domainName);
		this.saveDomainToLocal();//修改域后，同步到本地	
	}

	/**
	 * 获取监控域的数量
	 * @return
	 */
	public int getDomainNum() {
		return hDomain.size();
	}

	/**
	 * 获取所有的监控域
	 * @return
	 */
	public String[] getDomains() {
		// Names come back in Hashtable enumeration order, which is not sorted.
		Enumeration<String> domain = this.hDomain.keys();
		ArrayList<String> al = new ArrayList<String>();
		while(domain.hasMoreElements()){
			al.add(domain.nextElement());
		}
		return al.toArray(new String[al.size()]);
	}

	/**
	 * 判断某监控域下是否有可用的资源
	 * @param domain 域名称
	 * @return
	 */
	public boolean isHasResource(String domain) {
		return !Toolkit.isEmpty(hResources.get(domain));
	}
	

}
