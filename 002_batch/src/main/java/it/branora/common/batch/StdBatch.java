/*
 * Base class for batch programs that reads a classpath XML descriptor and uses it to configure
 * log4j, locate two property files and map exceptions to error codes. refreshXML parses the
 * descriptor, records the global and custom property file paths and a default log level, and wraps
 * the return-code entries in an ErrorCode used by getNumberException and getNumberError. logInit
 * should run first, because it triggers that parse and attaches the appenders. Both property files
 * are loaded lazily on first lookup and cached, and setProperty writes the custom set back to
 * disk.
 */
package it.branora.common.batch;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class StdBatch implements StdCostant {

	private static final byte NO_INIT = -1;
	private Level logLevel = Level.ALL;
	private String className = null;
	private SimpleDateFormat istSDF = null;
	private boolean showLogOff = true;
	private Properties istGlobalCfg = null;
	private Properties istCustomCfg = null;
	private String pathFileGlb = null;
	private String pathFileCust = null;
	private String xmlCustPath = null;
	private String xmlGlbPath = null;
	private boolean fCustomOpen = false;
	private boolean fGlobalOpen = false;
	private FileOutputStream fileLog = null;
	private Hashtable hError = null;
	private Hashtable hException = null;
	private Hashtable hUserExcept = null;
	private ErrorCode istErrorCode = null;
	/**
	 * Shared by every instance and subclass; logInit replaces it with a logger named after the
	 * running batch class, so messages logged earlier go to the StdBatch logger.
	 */
	public static Logger log = Logger.getLogger(StdBatch.class);

	public StdBatch() {
	}

	/**
	 * Any failure, including a missing resource, is reported only as false and leaves istErrorCode
	 * as it was, though paths already read may have been updated.
	 */
	public boolean refreshXML() {
		Vector vErrCode = null;
		try {
			vErrCode = readXML();
			istErrorCode = new ErrorCode(vErrCode);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private void msgNoInitLogFile() {
		log.debug(LOG_FILE_NO_INIZ);
		log.debug(LOG_FILE_NO_PARAM);
	}

	public void logInit(Object batch, String[] args) throws Exception {
		logInit(batch, args, null);
	}

	public void logInit(String className, String[] args) throws Exception {
		logInit(className, args, null);
	}

	/**
	 * A null batch makes getClass throw, so the logger name falls back to the placeholder.
	 */
	public void logInit(Object batch, String[] args, String level)
			throws Exception {
		String istNameClass = null;
		try {
			istNameClass = batch.getClass().getName();
		} catch (Exception ex) {
			istNameClass = "(void)";
		}
		logInit(istNameClass, args, level);
	}

	/**
	 * The descriptor's log level is applied by refreshXML, then a non-null level argument
	 * overrides it; if the descriptor cannot be read the level is forced to ALL. args[0], when
	 * present, is the log file path.
	 */
	public void logInit(String className, String[] args, String level)
			throws Exception {
		boolean errXML = false;
		boolean ret = false;
		ret = refreshXML();
		if (ret == true) {
			if (level != null)
				logLevel = StringToLevel(level);
		} else {
			errXML = true;
			logLevel = Level.ALL;
		}
		// Reassigns the shared static logger, so later log calls in this class and its subclasses
		// are named after className.
		log = Logger.getLogger(className);
		Logger.getRootLogger().setLevel(logLevel);
		ConsoleAppender cApp = new ConsoleAppender();
		// The opening bracket is inside the date pattern and %c{3} keeps the last three name
		// segments. For example, it.branora.common.batch.StdBatch prints as "[dd/MM/yyyy-HH:mm:ss
		// common.batch.StdBatch] message".
		Layout cLay = new PatternLayout(LOG_FORMAT_CONSOLE);
		cApp.setThreshold(logLevel);
		cApp.setLayout(cLay);
		cApp.activateOptions();
		if (args.length >= 1) {
			try {
				// Without this, any appender already on the root would also receive each message
				// through additivity.
				Logger.getRoot().removeAllAppenders();
				FileAppender fApp = new FileAppender();
				Layout fLay = new PatternLayout(LOG_FORMAT_FILE);
				fApp.setImmediateFlush(true);
				fApp.setFile(args[0]);
				fApp.setThreshold(logLevel);
				fApp.setLayout(fLay);
				fApp.activateOptions();
				log.addAppender(fApp);
				log.addAppender(cApp);
			} catch (Exception ex) {
				// An unusable file path is not fatal; initialisation continues and only the notice
				// is logged.
				msgNoInitLogFile();
			}
		} else {
			msgNoInitLogFile();
		}
		log.info(INIT_LOG);
	}

	/**
	 * Case-insensitive match; null or unrecognised text falls back to ALL, e.g. "warn" gives WARN
	 * and "verbose" gives ALL.
	 */
	private Level StringToLevel(String strLevel) {
		if (strLevel == null)
			return Level.ALL;
		if (strLevel.equalsIgnoreCase(ALL_LEVEL))
			return Level.ALL;
		if (strLevel.equalsIgnoreCase(DEBUG_LEVEL))
			return Level.DEBUG;
		if (strLevel.equalsIgnoreCase(INFO_LEVEL))
			return Level.INFO;
		if (strLevel.equalsIgnoreCase(ERROR_LEVEL))
			return Level.ERROR;
		if (strLevel.equalsIgnoreCase(FATAL_LEVEL))
			return Level.FATAL;
		if (strLevel.equalsIgnoreCase(OFF_LEVEL))
			return Level.OFF;
		if (strLevel.equalsIgnoreCase(WARN_LEVEL))
			return Level.WARN;
		return Level.ALL;
	}

	/**
	 * The cached set is replaced before the file is opened, so after a failed load it is empty and
	 * fGlobalOpen is false; getProperty then sees a non-null set and reports the closed state
	 * instead of retrying. Load failures become a RuntimeException naming the path, so this never
	 * returns false.
	 */
	private boolean readGlobalProperties() throws RuntimeException {

		String errOut = null;
		FileInputStream inStream = null;

		istGlobalCfg = new Properties();

		try {
			inStream = new FileInputStream(pathFileGlb);
			istGlobalCfg.load(inStream);
			this.fGlobalOpen = true;
			inStream.close();
		}

		catch (Exception e) {
			closeStream(inStream);
			this.fGlobalOpen = false;
			errOut = new StringBuffer(MSG_ERROR_PROP_1).append(pathFileGlb).toString();

			throw new RuntimeException(errOut);
		}
		return this.fGlobalOpen;
	}

	private boolean reloadGlobalProperties() throws RuntimeException {
		return readGlobalProperties();
	}

	/**
	 * Re-reads the custom file to pick up edits made since it was cached. pathFileCust is set only
	 * by a custom getProperty call, so before that call this throws.
	 */
	public boolean reloadProperties() throws RuntimeException {
		return readCustomProperties();
	}

	private boolean readCustomProperties() throws RuntimeException {

		String errOut = null;
		FileInputStream inStream = null;

		istCustomCfg = new Properties();

		try {
			inStream = new FileInputStream(pathFileCust);
			istCustomCfg.load(inStream);
			this.fCustomOpen = true;
			inStream.close();

		}

		catch (Exception e) {
			closeStream(inStream);
			this.fCustomOpen = false;
			errOut = new StringBuffer(MSG_ERROR_PROP_1).append(pathFileCust).toString();

			throw new RuntimeException(errOut);
		}
		return this.fCustomOpen;
	}

	public String getProperty(String keyProp) throws RuntimeException {
		return getProperty(keyProp, true);
	}

	protected String getGlobalProperty(String keyProp) throws RuntimeException {
		return getProperty(keyProp, false);
	}

	/**
	 * isCustom selects the custom file, otherwise the global one. The descriptor path is copied
	 * into pathFileCust or pathFileGlb on every call, and the file is read only when no set is
	 * cached. A missing key throws rather than returning null: key "timeout" gives a message
	 * starting with "timeout".
	 */
	private String getProperty(String keyProp, boolean isCustom)
			throws RuntimeException {
		String value = null;
		String errOut = null;
		Properties istCfg = null;

		if (isCustom == true) {

			if (xmlCustPath == null) {
				throw new RuntimeException(
						MSG_RES_EXCEPT_4);
			}

			pathFileCust = xmlCustPath;

			if (null == istCustomCfg) {
				readCustomProperties();
			}

			if (!this.fCustomOpen) {
				throw new RuntimeException(
						MSG_ERROR_PROP_7);
			}
			istCfg = istCustomCfg;

		} else {
			if (xmlGlbPath == null) {
				throw new RuntimeException(
						MSG_RES_EXCEPT_3);
			}

			pathFileGlb = xmlGlbPath;

			if (null == istGlobalCfg) {
				readGlobalProperties();
			}

			if (!this.fGlobalOpen) {
				throw new RuntimeException(
						MSG_ERROR_PROP_2);
			}
			istCfg = istGlobalCfg;
		}

		value = istCfg.getProperty(keyProp);

		if (value == null) {
			errOut = new StringBuffer(String.valueOf(keyProp)).append(
					MSG_ERROR_PROP_3).toString();
			throw new RuntimeException(errOut);
		}
		return value;
	}


	/**
	 * Needs a prior custom getProperty call, since that sets pathFileCust. The key goes into the
	 * cached set, and Properties.store then rewrites the whole file from it, so comments and
	 * ordering in the original file are not kept.
	 */
	public boolean setProperty(String keyProp, String valueProp)
			throws RuntimeException {

		boolean retStatus = true;
		FileOutputStream outStream = null;
		String errOut = null;
		boolean ret = false;

		if (this.pathFileCust == null) {
			throw new RuntimeException(
					MSG_ERROR_PROP_4);
		}

		if (!this.fCustomOpen) {
			ret = readCustomProperties();

			if (ret == false) {
				throw new RuntimeException(
						MSG_ERROR_PROP_5);
			}
		}

		this.istCustomCfg.setProperty(keyProp, valueProp);

		try {
			outStream = new FileOutputStream(this.pathFileCust);
			this.istCustomCfg.store(outStream, null);
			outStream.close();
			return retStatus;
		}

		catch (Exception e) {
			closeStream(outStream);
			retStatus = false;
			errOut = new StringBuffer(
					MSG_ERROR_PROP_6).append(
					this.pathFileCust).toString();

			throw new RuntimeException(errOut);
		}

	}


	/**
	 * Builds the class-name chain of the exception, e.g. java.io.IOException, java.lang.Exception,
	 * java.lang.Throwable, java.lang.Object, and asks ErrorCode for a code. A null exception or a
	 * NOT_FOUND_ELEMENT result gives NOT_FOUND_EXCEPTION; an unloaded descriptor gives
	 * NOT_FOUND_XML_FILE.
	 */
	public int getNumberException(Exception exceptionType) {

		Vector vClassTree = null;
		int retCode = NOT_FOUND_ELEMENT;
		vClassTree = getHierarchy(exceptionType);
		if (null != vClassTree) {
			if (null != istErrorCode)
				retCode = istErrorCode.searchGenericError(vClassTree);
			else
				retCode = NOT_FOUND_XML_FILE;
		}
		if (NOT_FOUND_ELEMENT == retCode) {
			retCode = NOT_FOUND_EXCEPTION;
		}
		return retCode;
	}


	/**
	 * Looks up only the exact class, not its superclasses. A null or unmatched error gives 70. If
	 * the XML was never loaded, the result is 41.
	 */
	public int getNumberError(Error errorType) {

		Class istClass = null;
		int retCode = NOT_FOUND_ELEMENT;
		if (null != errorType) {
			istClass = errorType.getClass();
			if (null != istErrorCode)
				retCode = istErrorCode.searchGenericError(istClass);
			else
				retCode = NOT_FOUND_XML_FILE;
		}
		if (NOT_FOUND_ELEMENT == retCode) {
			retCode = NOT_FOUND_ERROR;

		}

		System.err.println(new StringBuffer("Class ").append(this.getClass()
				.getName()).append(retCode).toString());
		return retCode;
	}


	/**
	 * Swallows close failures so it can run inside catch blocks without hiding the exception being
	 * handled.
	 */
	private static void closeStream(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
		}
	}

	private String getResource(String key) throws Exception {

		Properties istRes = new Properties();
		InputStream istStream = null;
		String strRet = null;

		istStream = getClass().getClassLoader().getResourceAsStream(FILE_RESOURCE_NAME);
		if (istStream == null)
			return null;

		try {
			istRes.load(istStream);
			istStream.close();
		} catch (Exception e) {
			closeStream(istStream);
			return null;
		}

		strRet = istRes.getProperty(key);
		if (strRet == null)
			strRet = "";
		if (strRet == null)
			throw new RuntimeException(MSG_RES_EXCEPT_1);
		if (strRet.compareTo("") == 0)
			throw new RuntimeException(
					new StringBuffer(MSG_RES_EXCEPT_2 + NEW_LINE + "Chiave:")
							.append(key).toString());
		return strRet;
	}


	/**
	 * Sets xmlGlbPath, xmlCustPath and logLevel as side effects, then returns the return-code
	 * entries with their name and id attributes for ErrorCode. A missing resource throws.
	 */
	private Vector readXML() throws Exception {

		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		Vector vTmp1 = null;
		InputStream istStream = null;
		String strRet = null;

		istStream = getClass().getClassLoader().getResourceAsStream(FILE_RESOURCE_NAME);
		if (istStream == null) {
			throw new RuntimeException(MSG_RES_EXCEPT_1);
		}

		// External general and parameter entities are switched off where the parser supports these
		// features.
		dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser without support for these features: keep its defaults
		}

		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(istStream);
			istStream.close();
		}

		catch (Exception e) {
			closeStream(istStream);
			e.printStackTrace();
		}

		vTmp1 = XmlToVector(doc, KEY_PROPERTY_FILE, KEY_NAME, KEY_PATH);
		if (vTmp1 == null) {
			throw new RuntimeException(MSG_RES_EXCEPT_2);
		}
		// The path attribute is followed directly by the name attribute with no separator, so
		// "/opt/cfg/" and "app.properties" give "/opt/cfg/app.properties"; the path must end with
		// a separator. A later matching entry overwrites an earlier one.
		for (int c = 0; c < vTmp1.size(); c++) {
			XmlObj tmp = (XmlObj) vTmp1.elementAt(c);
			if (tmp.getNodeName().equalsIgnoreCase(KEY_NODE_NAME_CONFIG))
				xmlGlbPath = tmp.getValue() + tmp.getName();
			if (tmp.getNodeName().equalsIgnoreCase(KEY_NODE_CUSTOM_CONFIG))
				xmlCustPath = tmp.getValue() + tmp.getName();
		}

		vTmp1 = XmlToVector(doc, KEY_LOG, KEY_LEVEL, null);
		if (vTmp1 == null) {
			throw new RuntimeException(MSG_RES_EXCEPT_2);
		}
		// Only the first child of the log element counts.
		if (vTmp1.size() > 0) {
			XmlObj tmp = (XmlObj) vTmp1.elementAt(0);
			strRet = tmp.getName();
			this.logLevel = StringToLevel(strRet);
		}

		return XmlToVector(doc, KEY_RETURN_CODE, KEY_NAME, KEY_ID);

	}


	/**
	 * Turns the element children of every nomeNodo element into XmlObj entries keyed by the
	 * child's tag name; text and comment children have no attribute map and are skipped. Attribute
	 * names match attr1 and attr2 ignoring case, attr1 filling the name and attr2 the value. A
	 * child with neither attribute is still added with unset fields.
	 */
	private Vector XmlToVector(Document doc, String nomeNodo, String attr1,
			String attr2) throws Exception

	{

		NodeList childList = null;
		NodeList nodeList = null;
		String nodeName = null;
		Node tmpNode = null;
		Vector vXmlObjs = new Vector();
		NamedNodeMap attrib = null;

		XmlObj istXmlObj = null;

		nodeList = doc.getElementsByTagName(nomeNodo);

		for (int i = 0; i < nodeList.getLength(); i++) {

			childList = nodeList.item(i).getChildNodes();

			for (int j = 0; j < childList.getLength(); j++) {

				tmpNode = childList.item(j);
				attrib = tmpNode.getAttributes();

				if (null != attrib) {

					nodeName = tmpNode.getNodeName();
					istXmlObj = new XmlObj(nodeName);

					for (int b = 0; b < attrib.getLength(); b++) {

						Attr attr = (Attr) tmpNode.getAttributes().item(b);

						if (null != attr1) {
							if (attr.getName().compareToIgnoreCase(attr1) == 0) {
								istXmlObj.setName(attr.getValue());
							}
						}
						if (null != attr2) {
							if (attr.getName().compareToIgnoreCase(attr2) == 0) {
								istXmlObj.setValue(attr.getValue());
							}
						}
					}

					vXmlObjs.addElement(istXmlObj);

				}
			}

		}
		return vXmlObjs;

	}


	/**
	 * Class names from the runtime class up to java.lang.Object, most specific first; a null
	 * object gives null.
	 */
	private Vector getHierarchy(Object inObj) {

		Vector vHierarchy = null;
		Class eClass = null;

		if (null == inObj) {
			return null;
		}
		vHierarchy = new Vector();
		eClass = inObj.getClass();

		do {
			vHierarchy.addElement(eClass.getName());
			eClass = eClass.getSuperclass();

		}

		while (null != eClass);

		return vHierarchy;
	}

}
