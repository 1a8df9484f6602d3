/*
 * Resolves JNDI names to cached EJB homes, JMS, mail, data source, URL and simple env-entry
 * objects, and loads properties files whose base URL comes from JNDI. A single instance is built
 * at class load and reads two optional properties files. One maps logical names to JNDI names and
 * to per-name provider URL and credentials. The other maps JNDI names to cluster names for a
 * fallback remote-home lookup. Homes and resources are cached by logical name in two synchronized
 * maps. All instances share the static properties, so any getInstance overload that replaces them
 * changes how every later uncached lookup resolves.
 */
package it.branora.common.servicelocator;

import com.ibm.websphere.asynchbeans.WorkManager;
import com.ibm.websphere.naming.CannotInstantiateObjectException;
import com.ibm.ws.naming.util.JndiLookupInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.mail.Session;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Singleton locator: callers reach it only through the getInstance overloads, since the
 * constructor is private.
 */
public class ServiceLocator {

 static Logger log = Logger.getLogger(ServiceLocator.class);

  private static String URL_PROPERTIES_UTENTI                = "url/PROPERTIES_UTENTI";
  /**
   * Full environment-naming form of the user properties URL, tried first by getProperties(String)
   * before the bare name.
   */
  private static String URL_COMP_ENV_PROPERTIES_UTENTI       = "java:comp/env" + "/" + URL_PROPERTIES_UTENTI;

  private static String DATA_POWER_DIRECTORY_NAME            = "DATAPOWER";
  /**
   * Relative path appended to the user properties base URL, or to BATCH_HOME when that fails.
   */
  private static String DATA_POWER_CONFIG_FILE               = DATA_POWER_DIRECTORY_NAME + File.separator + "configurazioneDataPower.properties";
  private static String DATA_POWER_PARAM_FILE                = DATA_POWER_DIRECTORY_NAME + File.separator + "parametriDataPower.properties";

  private static ServiceLocator me;
  /**
   * Holds EJB homes keyed by logical name, and also the ODR provider URL under the spazioNomeODRic
   * key, so a logical name equal to that key would collide with it.
   */
  private Map cache;
  /**
   * Holds every non-EJB resource keyed by logical name, shared by all the typed getters below, so
   * one logical name should be read through only one of them or the cast on a hit fails.
   */
  private Map cacheResources;
  /**
   * Static and shared by all callers: for a logical name X it may hold X (the JNDI name), X.url,
   * X.principal and X.credential; null means default context and names unchanged.
   */
  private static Properties jndiProperties = null;
  /**
   * Maps a JNDI name to the cluster name used as a lookup prefix when the default server cannot
   * resolve a remote home; null disables that fallback.
   */
  private static Properties clustersProperties = null;
  /**
   * Name bound in the server namespace whose value is the provider URL for cluster lookups; also
   * its key in cache.
   */
  private String spazioNomeODRic= "thisNode/cell/legacyRoot/ODRContext";

  static{
    log.debug("----- Codice static new ServiceLocator()----- ");
    // Runs once at class load; a RuntimeException thrown by the constructor fails class
    // initialization, so the class cannot be used afterwards.
    me = new ServiceLocator();
  }


  public static String   DP_APPKEY   = "AppKey";
  public static String   DP_APPNAME  = "AppName";
  public static String   DP_USERID   = "UserId";
  public static String   DP_IDENTITYPROVIDER   = "IdentityProvider";

  /**
   * Loads the two optional properties files in order, then creates the caches. Naming or I/O
   * failures only log and leave the properties null, falling back to the defaults.
   */
  private ServiceLocator() {
    log.debug("----- Costruttore ----- ");
    try {
      try{
    	  
    	  
        // jndiProperties is still null here, so getContext yields a default InitialContext for
        // this first lookup.
        URL urlProp = getUrl( "java:comp/env/url/bindingJndiName"); 
        if( urlProp == null ){
          log.info("Resource URL to localize properties file not present");
          log.info("Context initialization --> Default");
        }else{
        	
          log.info("[URL]: " + urlProp.toExternalForm());
      	  jndiProperties = getProperties(urlProp);
          log.info("Context initialization --> Property file");
        }
      }catch(NamingException e1){
        log.info("NamingException it's impossible load URL to localize properties file");      	
        log.info("Context initialization --> Default");
    	jndiProperties = null;
      }catch(IOException e1){
        log.info("IOException it's impossible load InputStream to properties file");
        log.info("Context initialization --> Default");
    	jndiProperties = null;
      }
      
      try{
    	  // Runs after jndiProperties is loaded, so an entry for this name in that file can point
    	  // this lookup at another provider.
    	  URL urlClustersProp = getUrl( "url/bindingClustersNames"); 
    	  if( urlClustersProp != null ){
    		  log.info("[URL Clusters]: " + urlClustersProp.toExternalForm());
    		  clustersProperties = getProperties(urlClustersProp);
    		  log.info("Clusters disponibili per interfacce Home:");
    	  }
      }catch(NamingException e1){
          log.info("NamingException it's impossible load URL to localize clustersProperties properties file");        
          clustersProperties = null;          
      }catch(IOException e1){
          log.info("IOException it's impossible load InputStream to clustersProperties properties file");        
          clustersProperties = null;          
      }      
      // Each get or put is atomic, but the getters check and then put in separate calls, so
      // concurrent first lookups of one name may each do the JNDI lookup.
      cache = Collections.synchronizedMap(new HashMap());
      cacheResources = Collections.synchronizedMap(new HashMap());
    } catch(Exception e) {
      log.error("Exception - ", e);
      throw new RuntimeException(e);
    }
  }

  public static ServiceLocator getInstance() {
    log.debug("----- Metodo getInstance() ----- ");
    return me;
  }

  /**
   * Replaces the shared mapping for every caller; entries already cached keep the objects looked
   * up under the previous mapping.
   */
  public static ServiceLocator getInstance(Properties properties) throws NamingException{
  log.debug("----- Metodo getInstance(Properties properties) ----- ");
    jndiProperties = properties;
    return me;
  }

  /**
   * Loads the mapping from a per-application file below the user properties base URL; on any
   * naming or I/O failure the shared mapping is cleared to null rather than kept.
   */
  public static ServiceLocator getInstance(String folderApp, String codApp) throws NamingException{
    log.debug("----- Metodo getInstance(String <" + folderApp + ">, String <" + codApp + ">) ----- ");
    try{
      URL urlProp = me.getUrl(URL_PROPERTIES_UTENTI);
	  if( urlProp == null ){
	    log.info("Resource URL to localize properties file from PROPERTIES_UTENTI not present");
	    log.info("Context initialization --> Default");
	  }else{
		// With a base of file:/conf, folderApp app1 and codApp X1 on a system using / as
		// separator, this yields file:/conf/app1/bindingJndiName X1.properties, without the space.
		urlProp = new URL(urlProp+File.separator+folderApp+File.separator+"bindingJndiName"+codApp+".properties");
		log.info("[URL]: " + urlProp.toExternalForm());
	    // Loaded in full before it replaces the shared properties, so other callers never see it
	    // empty or half read.
	    jndiProperties = me.getProperties(urlProp);
	    log.info("Context initialization --> Property file from PROPERTIES_UTENTI");
	  }
    }catch(NamingException e1){
      log.info("NamingException it's impossible load URL from "+
               URL_PROPERTIES_UTENTI +
               " for input <"+folderApp+","+codApp+"> localize properties file");
      log.info("Context initialization --> Default");
      jndiProperties = null;
    }catch(IOException e1){
      log.info("IOException it's impossible load InputStream to properties file from PROPERTIES_UTENTI");
      log.info("Context initialization --> Default");
	  jndiProperties = null;
    }
    return me;
  }

  /**
   * A remote provider is configured only when the mapping has an entry for the name itself and a
   * non-empty name.url; principal and credential are added only when non-empty too.
   */
  private InitialContext getContext( String propName ) throws NamingException{
    InitialContext ic = new InitialContext();
    if (jndiProperties != null && jndiProperties.getProperty( propName ) != null ) {
      String url_provider = jndiProperties.getProperty(propName +".url");
      if(!"".equals(url_provider) && url_provider!=null) {
        String principal = jndiProperties.getProperty(propName+".principal");
        String credential = jndiProperties.getProperty(propName+".credential");
        ic.addToEnvironment("java.naming.provider.url",url_provider);
        if(!"".equals(principal) && principal!=null) ic.addToEnvironment("java.naming.security.principal",principal);
        if(!"".equals(credential) && credential!=null) ic.addToEnvironment("java.naming.security.credentials",credential);
      }
      return ic;
    } else
      return ic;
  }

  /**
   * Returns the mapped JNDI name, or the logical name itself when there is no mapping or no entry.
   */
  private String getJndiName( String propName ){
    String ret = propName;
    if (jndiProperties != null) {
      ret = jndiProperties.getProperty(propName);
      return ret != null ?ret:propName;
    } else
      return ret;
  }

  /**
   * Looks up, narrows and caches a remote home. When the default lookup cannot resolve the object
   * and a cluster mapping exists, it retries once through getRemoteHomeInMulticluster; without a
   * cluster mapping the original exception is rethrown.
   */
  public EJBHome getRemoteHome( String propName,  Class className ) throws NamingException {
    log.debug("----- Metodo getRemoteHome(String propName, Class className) ----- ");
    EJBHome home = null;
    if (cache.containsKey(propName)) {
      home = (EJBHome) cache.get( propName);
    } else {
	  Object objref = null;
	  
	  String jndiName = getJndiName(propName);
      try {
            objref = getContext(propName).lookup(jndiName);
      }
      catch(CannotInstantiateObjectException e) {
    	  //Non sono riuscito a trovare l'ejb sul server di default. Controllo se sono configurato per il "cluster" e
    	  //se sì provo a cercarlo su un "altro server" di tale "cluster".
    	  if (clustersProperties == null) {
    		  throw e;
    	  }
    	  // For this failure the JNDI name is taken from the reference inside the exception rather
    	  // than from the mapping, and that name is the key used in the cluster mapping.
    	  jndiName = getJndiReferenceName(e);
    	  try {
    	      objref = getRemoteHomeInMulticluster( propName,jndiName);                          
    	  }catch(NamingException e2) {
    		  // Both failures are folded into one NamingException message, first the original one,
    		  // then the cluster one.
    		  throw new NamingException("\n"+ e.getClass().getName()+"::"+e.getMessage()+"\n"+e2.getClass().getName()+"::"+e2.getMessage());        		  
    	  }
      }
      catch(NameNotFoundException e) {
    	  //Non sono riuscito a trovare l'ejb sul server di default. Controllo se sono configurato per il "cluster" e
    	  //se sì provo a cercarlo su un "altro server" di tale "cluster".
    	  if (clustersProperties == null) {
    		  throw e;
    	  }
    	  try {
    	      objref = getRemoteHomeInMulticluster( propName,jndiName);                          
    	  }catch(NamingException e2) {
    		  throw new NamingException("\n"+ e.getClass().getName()+"::"+e.getMessage()+"\n"+e2.getClass().getName()+"::"+e2.getMessage());        		  
    	  }
      }
      

      // Only a successful lookup reaches the cache; any exception above leaves nothing stored, so
      // the next call looks up again.
      home = (EJBHome) PortableRemoteObject.narrow(objref, className);
      cache.put(propName, home);
    }
    return home;
  }

  /**
   * With nomeJndi ejb/Foo mapped to cluster C1, the lookup name is C1/ejb/Foo; a missing or empty
   * cluster entry throws NamingException.
   */
  private Object getRemoteHomeInMulticluster( String propName,String nomeJndi ) throws NamingException {
	    String nomeCluster = clustersProperties.getProperty(nomeJndi);
	    if(!"".equals(nomeCluster) && nomeCluster!=null) {    	       
	       return getContextMultiCluster(propName).lookup(nomeCluster+"/"+nomeJndi);
	    } else {
	    	throw new NamingException("Impossibile trovare il cluster per il nome "+ nomeJndi+" nel file clustersProperties.properties");
	    }
  }
  
  /**
   * The provider URL is fetched from the server namespace once and then read from cache. Unlike
   * getContext, it ignores propName.url and takes only the credentials from the mapping, again
   * only when propName itself has an entry.
   */
  private InitialContext getContextMultiCluster( String propName ) throws NamingException{
	//questo valore dovrebbe essere sempre uguale!! Pertanto viene usata una cache!
	String url_provider=null;
	if (cache.containsKey(spazioNomeODRic)) {
		url_provider =  (String) cache.get( spazioNomeODRic);
	} else {    	
        InitialContext icProvider = new InitialContext();

	    try {
	    	url_provider =  (String) icProvider.lookup(spazioNomeODRic);
	    	cache.put(spazioNomeODRic, url_provider);           
	    }catch(Exception e) {
	        throw new NamingException("Impossibile reperire le informazione per L'URL PROVIDER dai collegamenti spazio nome del server");
	    }	    
	}
    InitialContext ic = new InitialContext();
    ic.addToEnvironment("java.naming.provider.url",url_provider);
    if (jndiProperties != null && jndiProperties.getProperty( propName ) != null ) {
      String principal = jndiProperties.getProperty(propName+".principal");
      String credential = jndiProperties.getProperty(propName+".credential");
      if(!"".equals(principal) && principal!=null) ic.addToEnvironment("java.naming.security.principal",principal);
      if(!"".equals(credential) && credential!=null) ic.addToEnvironment("java.naming.security.credentials",credential);
    }
	return ic;
  }
  	
  /**
   * Reads the JNDI name from the JndiLookupInfo address of the reference carried by the exception.
   */
  private String getJndiReferenceName ( CannotInstantiateObjectException cannotInstantiateObjectException) {

		 Reference reference = cannotInstantiateObjectException.getReference();
		 RefAddr addr = reference.get("JndiLookupInfo");
		 Object o =  addr.getContent();
		 return ((JndiLookupInfo) o).getJndiName();

  }
  /**
   * Shares cache with the remote homes; local homes are cast directly, without narrowing.
   */
  public EJBLocalHome getLocalHome( String propName ) throws NamingException{
    log.debug("----- Metodo getLocalHome(String propName) ----- ");
    EJBLocalHome home = null;
    if (cache.containsKey(propName)) {
      home = (EJBLocalHome) cache.get(propName);
    } else {
      home = (EJBLocalHome) getContext(propName).lookup(getJndiName(propName));
      cache.put(propName, home);
    }
    return home;
  }

  public Session getMailSession( String propName) throws NamingException {
    Session session = null;
    if (cacheResources.containsKey(propName)) {
      session = (Session)cacheResources.get(propName);
    } else {
      session = ( Session )getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, session);
    }
    return session;
  }
  
  public Queue getQueue( String propName) throws NamingException {
    Queue queue = null;
    if (cacheResources.containsKey(propName)) {
      queue = (Queue)cacheResources.get(propName);
    } else {
      queue = (Queue)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, queue);
    }
    return queue;
  }

  public QueueConnectionFactory getQueueConnectionFactory( String propName) throws NamingException {
    QueueConnectionFactory queueConnectionFactory = null;
    if (cacheResources.containsKey(propName)) {
      queueConnectionFactory = (QueueConnectionFactory)cacheResources.get(propName);
    } else {
      queueConnectionFactory = (QueueConnectionFactory)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, queueConnectionFactory);
    }
    return queueConnectionFactory;
  }

  public Topic getTopic( String propName) throws NamingException {
    Topic topic = null;
    if (cacheResources.containsKey(propName)) {
      topic = (Topic)cacheResources.get(propName);
    } else {
      topic = (Topic)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, topic);
    }
    return topic;
  }

  public TopicConnectionFactory getTopicConnectionFactory(String propName) throws NamingException {
    TopicConnectionFactory topicConnectionFactory = null;
    if (cacheResources.containsKey(propName)) {
      topicConnectionFactory = (TopicConnectionFactory)cacheResources.get(propName);
    } else {
      topicConnectionFactory = (TopicConnectionFactory)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, topicConnectionFactory);
    }
    return topicConnectionFactory;
  }

  public DataSource getDataSource( String propName) throws NamingException {
    DataSource dataSource = null;
    if (cacheResources.containsKey(propName)) {
      dataSource = (DataSource)cacheResources.get(propName);
    } else {
      dataSource = ( DataSource )getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, dataSource);
    }
    return dataSource;
  }

  /**
   * Not cached and not mapped: envName serves both as the key for getContext and as the name
   * looked up.
   */
  public URL getUrl( String envName) throws NamingException {
    return (URL) getContext(envName).lookup(envName);
  }


  public String getString( String propName) throws NamingException {
    String stringa = null;
    if (cacheResources.containsKey(propName)) {
      stringa = (String)cacheResources.get(propName);
    } else {
      stringa = (String)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, stringa);
    }
    return stringa;
  }

  /**
   * The bound value must be a Boolean; it is unboxed on return, so it must also be non-null.
   */
  public boolean getBoolean( String propName) throws NamingException {
    Boolean bool = null;
    if (cacheResources.containsKey(propName)) {
      bool = (Boolean)cacheResources.get(propName);
    } else {
      // Per tipi primitivi, restituire un wrapper object!
      bool = (Boolean)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, bool);
    }
    return bool;
  }

  /**
   * Same as getBoolean for an Integer binding; the cached wrapper is unboxed on every call.
   */
  public int getInt( String propName) throws NamingException {
    Integer envEntry = null;
    if (cacheResources.containsKey(propName)) {
      envEntry = (Integer)cacheResources.get(propName);
    } else {
      // Per tipi primitivi, restituire un wrapper object!
      envEntry = (Integer)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, envEntry);
    }
    return envEntry.intValue();
  }

  public WorkManager getWorkManager(String propName) throws NamingException  {
    WorkManager workManager = null;
    if (cacheResources.containsKey(propName)) {
      workManager = (WorkManager)cacheResources.get(propName);
    } else {
      workManager = (WorkManager)getContext(propName).lookup(getJndiName(propName));
      cacheResources.put(propName, workManager);
    }
    return workManager;
  }

  /**
   * The stream is closed in finally, so it is released even when load fails.
   */
  private Properties getProperties(URL url) throws IOException{
    InputStream is = url.openStream();
    Properties properties = new Properties();
    try {
      properties.load(is);
    } finally {
      is.close();
    }
    return properties;
  }

  /**
   * Tries the environment-naming URL first and the bare name only on NamingException. Naming or
   * I/O failures surface as RuntimeException; null comes back only when the base URL binding
   * itself is null.
   */
  public Properties getProperties(String propFileName) {
    try{
      URL urlProp = null;
      try{
    	  urlProp = getUrl(URL_COMP_ENV_PROPERTIES_UTENTI);
      }catch (NamingException e) {
    	  urlProp = getUrl(URL_PROPERTIES_UTENTI);
      }
      if( urlProp == null ){
        log.info("Resource URL to localize properties file from PROPERTIES_UTENTI not present");
        log.info("Context initialization --> Default");
      }else{
        urlProp = new URL(urlProp +File.separator+ propFileName);
        log.info("[URL]: " + urlProp.toExternalForm());
        Properties properties = getProperties(urlProp);
        log.info("Property file from PROPERTIES_UTENTI found!");
        return properties;
      }
    }catch(NamingException e1){
      log.info("NamingException it's impossible load URL from "+ URL_PROPERTIES_UTENTI +" for input <"+ propFileName +"> localize properties file",e1);
      throw new RuntimeException(e1);
    }catch(IOException e1) {
      log.info("IOException it's impossible load InputStream to properties file from PROPERTIES_UTENTI",e1);
      throw new RuntimeException(e1);
    }

    return null;
  }


  /**
   * Runs the env command and parses its KEY=VALUE output lines as properties; returns null when
   * the key is absent or the command cannot run.
   */
  private static String getenv(String key) {
    try {
      Properties env = new Properties();
      Process process = Runtime.getRuntime().exec("env");
      try {
        InputStream is = process.getInputStream();
        env.load(is);
        is.close();
      } finally {
        // also closes the process's other streams
        process.destroy();
      }
      return env.getProperty(key);
    } catch (IOException e) {
      return null;
    }
  }


  /**
   * Any exception from the JNDI-based load, including the RuntimeException wrappers, triggers the
   * fallback to a file path built from the BATCH_HOME environment variable.
   */
  public String getDataPowerEndPoint(String keyProp) {
    Properties dpConf = null;
    try {
      dpConf = getProperties(DATA_POWER_CONFIG_FILE);
    } catch (Exception ex) {
      String filePath = getenv("BATCH_HOME") + File.separator + DATA_POWER_CONFIG_FILE;
      try {
        dpConf = getProperties(new URL("file://"+filePath));
      }
      catch (MalformedURLException e) {
        log.info("MalformedURLException::"+e.getMessage());
        throw new RuntimeException(e);
      }
      catch (IOException e) {
        log.info("IOException::"+e.getMessage());
        throw new RuntimeException(e);
      }
    }
    // Returns null when the key is not in the file.
    return dpConf.getProperty(keyProp);
  }

  /**
   * Loads the parameters file in the same way as getDataPowerEndPoint, then returns only the
   * entries for one service and application code, with that prefix removed.
   */
  public Properties getDataPowerProperties(String servizio, String codAppl) {
    Properties dpParams = null;
    try {
      dpParams = getProperties(DATA_POWER_PARAM_FILE);
    } catch (Exception ex) {
      String filePath = getenv("BATCH_HOME") + File.separator + DATA_POWER_PARAM_FILE;
      try {
        dpParams = getProperties(new URL("file://"+filePath));
      }
      catch (MalformedURLException e) {
        log.info("MalformedURLException::"+e.getMessage(),e);
        throw new RuntimeException(e);
      }
      catch (IOException e) {
        log.info("IOException::"+e.getMessage(),e);
        throw new RuntimeException(e);
      }
    }
    // With servizio S and codAppl A, key S.A.timeout becomes timeout in the output; keys are
    // trimmed before matching and values are trimmed before being stored.
    String prefix = servizio + "." + codAppl + ".";
    Properties output = new Properties();

    Enumeration en = dpParams.keys();

    while (en.hasMoreElements()){
      String key = en.nextElement().toString();
      if (key.trim().startsWith(prefix)) {
        String suffix = key.trim().substring(prefix.length());
        String value = dpParams.getProperty(key).trim();
        output.setProperty(suffix, value);
      }
    }
    return output;
  }
}
