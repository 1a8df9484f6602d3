package it.branora.common.batch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/** ###############################################################################
 * Gestione JDK <br />
 * Batch Launcher di avvio programmi batch in J2SE<br />
 * Permette il lancio di classi batch specificate nelle properties di configurazione<br />
 * 
 */
public class BatchLauncher extends StdBatchJ2SE {
	/**
	 * Chiave per il caricamento delle classi batch nei programmi batch J2SE
	 */
	public static final String KEY_CLASS_LOAD      = "CLASS_LOAD";
	/**
	 * Chiave per la gestione dei PID shell JDK
	 */
	public static final String KEY_PATH_PID_SHELL  = "PATH_PID_SHELL";		
	/**
	 * Chiave per la selezione dello step corrente
	 */
	public static final String KEY_CURRENT_STEP    = "CURRENT_STEP";

	/**
	 * Chiave per la gestione dei codici di processo
	 */
	public static final String KEY_COD_PROC        = "COD_PROC";
	/**
	 * Keyword main
	 */
	public final static String MAIN_METHOD         = "main";
	/**
	 * Chiave per la gestione delle tabelle di restore
	 */
	public static final String KEY_PREFISSO_DB = "BDN";
	/**
	 * Messaggio riassuntivo
	 */
	public static final String MSG_1 =
		"Nel file di propriet\u00e0 non \u00e8 stata trovata alcuna classe da eseguire";
	/**
	 * Messaggio riassuntivo
	 */
	public static final String       MSG_2 =
		"Valore di ritorno shell PID non valido";
	private String currDir=null;
	private String homeDir=null;
	/**
	 * Hash totale dei parametri di avvio
	 */
	public long totalHash=0;
	/**
	 * Codice di processo in essecuzione
	 */
	public String codProc=null;
	/**
	 * PID del batch in esecuzione
	 */
	public int currPID=0;
	/**
	 * Costruttore di default del BatchLauncher
	 */
	public BatchLauncher() 
	{		
		super();		
		currDir = System.getProperty("user.dir");
		homeDir = System.getProperty("user.home");
		log.info("Current directory: "+this.currDir);
		log.info("Home    directory: "+this.homeDir);
	}	
	/**
	 * Esegue il main della classe batch specificata con i parametri di avvio
	 * @param className - classe da eseguire
	 * @param args - parametri di avvio
	 */

	void invokeMain(String className,String[] args) {
		Method m =null;
		Long   ret = null;
		Class  classe = null;

		try 
		{								
			log.info("Class: "+className);
			classe = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			log.error("ClassNotFoundException: "+ex.getMessage());			
			throw new RuntimeException(ex);
		}

		// The target must declare a main taking a single String[]; it is called statically with
		// the launch arguments.
		Class[] argTypes = new Class[] { String[].class };		

		try {			
			m=classe.getDeclaredMethod(BatchLauncher.MAIN_METHOD,argTypes);
		} catch (SecurityException sex) {
			log.error("IllegalAccessException: "+sex.getMessage());
			throw sex;
		} catch (NoSuchMethodException nsex) {
			log.error("IllegalAccessException: "+nsex.getMessage());
			throw new RuntimeException(nsex);
		}

		try {
			// The result of main is cast to Long; a void main returns null, which the cast
			// accepts. The array is passed as main's single argument, not as the varargs.
			ret=(Long)m.invoke(null,(Object)args);
		} catch (InvocationTargetException iex) {			
			log.error("InvocationTargetException: "+iex.getMessage());
			throw new RuntimeException(iex.getCause());
		} catch (IllegalArgumentException ia) {
			log.error("IllegalArgumentException: "+ia.getMessage());
			throw ia;
		} catch (IllegalAccessException ide){
			log.error("IllegalAccessException: "+ide.getMessage());
			throw new RuntimeException(ide);
		}	
	}	
	/**
	 * Pads single-digit steps to two digits, so 1 gives "01" and 12 stays "12"; property keys look
	 * like CLASS_LOAD.01.
	 */
	private static String strStep(int step) 
	{
		String out="";
		if (step<10) out="0";		
		out+=Integer.toString(step);
		return out;		
	}	
	/**
	 * Like getProperty, but gives null for a key missing from the custom file.
	 */
	private String getOptionalProperty(String keyProp)
	{
		try {
			return getProperty(keyProp);
		} catch (RuntimeException ex) {
			if (!String.valueOf(ex.getMessage()).endsWith(MSG_ERROR_PROP_3)) throw ex;
			return null;
		}
	}
	public void execBatch(String[] args) 
	{
		String strCurrStep=null;
		String getProp=null;
		ArrayList classList=new ArrayList();
		String strClass=null;
		int currStep=0;
		do{
			// Scans CLASS_LOAD.01, CLASS_LOAD.02 and so on, stopping at the first missing key, so
			// a gap ends the list.
			getProp=getOptionalProperty(BatchLauncher.KEY_CLASS_LOAD+"."+ strStep(currStep+1));
			if (getProp!=null) {
				classList.add(getProp);
				currStep++;
			}					
		} while (getProp!=null);
		// With no numbered keys, currStep is still 0 and this reads CLASS_LOAD.00; when that is
		// missing too the list stays empty and the size check below throws.
		if (classList.size()==0) {
			getProp=getOptionalProperty(BatchLauncher.KEY_CLASS_LOAD+"."+ strStep(currStep));
			if (getProp!=null) classList.add(getProp);
		}
		// CURRENT_STEP is a zero-based index into classList: 0 picks the class from CLASS_LOAD.01.
		// A missing or non-numeric value falls back to 0.
		strCurrStep=getOptionalProperty(BatchLauncher.KEY_CURRENT_STEP);
		if (strCurrStep!=null) {
			try {
				currStep=Integer.parseInt(strCurrStep);
			} catch (Exception ex) {
				currStep=0;
			}		
		} else  currStep=0;
		if (classList.size() == 0) 
		{
			throw new RuntimeException(
					MSG_1);
		}
		// An out-of-range step has no class to run and throws.
		try {
			strClass = (String)classList.get(currStep);
		} catch (Exception ex) {			
			throw new RuntimeException(MSG_1, ex);
		}	
		invokeMain(strClass,args);
	}
	/**
	 * Sums the argument hash codes in a long; the order of arguments does not change the total, so
	 * different argument lists can give the same value.
	 */
	private long returnHash(String[] args) 
	{
		long ret = 0;
		for (int i=0;i<args.length;i++) {
			ret+=args[i].hashCode();			
		}
		log.info("Hash params: "+ret);		
		return ret;
	}
	
	private void readRestart(){
		ResultSet res = null;
		String tmp = null;
		
	Connection istCon=getConnection(KEY_PREFISSO_DB);
	try {
		Statement istStat = istCon.createStatement();
		
		String selectSQL = "select * from ................";
		res = istStat.executeQuery(selectSQL);

		while (res.next()) {
			tmp = res.getString("***********");
			log.debug(tmp);
			}
			istCon.close();
		} catch (SQLException E) {
			E.printStackTrace();
		} finally {
			// closing the connection also closes its statement and result set
			closeConnection(KEY_PREFISSO_DB);
		}
	}
	
	private void writeRestart(){
		
	}
	
	/**
	 * Runs the command named by PATH_PID_SHELL, waits for it to end, then joins all its output
	 * lines and parses them as one integer.
	 */
	private int getPID() 
	{		
		Runtime rt = null;
		Process process = null;
		BufferedReader reader = null;		
		String line = "";
		String output = "";
		InputStreamReader inputStreamReader = null;
		String path=null;
		int iRet = 0;
		rt = Runtime.getRuntime();
		try {
			path=getProperty(BatchLauncher.KEY_PATH_PID_SHELL);			
			log.info("Path shell: "+path);			
			process = rt.exec(path);			
			process.waitFor();
			reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));						
			while ((line = reader.readLine ()) != null) {
				output+=line;
				log.info("PID: "+output);
			}
			rt.runFinalization();			
			reader.close();			
			// Output that is not a plain integer, including empty output, aborts with MSG_2. IO or
			// interrupt failures are only logged and return 0.
			try {				
				iRet = Integer.parseInt(output);	
			} catch (Exception ex) {
				throw new RuntimeException(
						BatchLauncher.MSG_2);
			}		
		} catch (InterruptedException e) {
			log.error("Interrupted::"+e.getMessage());			
		} catch(IOException iox) {
			log.error("IOException::"+iox.getMessage());
		}
		return iRet;
	} 
	/**
	 * Setup failures, including an invalid PID, are printed and then ignored; execBatch still
	 * runs.
	 */
	public static void main(String[] args) 
	{				
		BatchLauncher launcher = new BatchLauncher();
		try {			
			launcher.logInit( launcher,args);						
			launcher.totalHash=launcher.returnHash(args);
			launcher.codProc=launcher.getProperty(BatchLauncher.KEY_COD_PROC);									
			launcher.currPID=launcher.getPID();
		} catch (Exception e) {
			System.err.println("main:"+e.getMessage());
		}
		launcher.execBatch(args);
	}//		end main
}//		end class
