/*
 * Shared constants for the batch library, gathered in an interface so any class can read them by
 * name: configuration and XML node keys, property-key names for database and JNDI settings, log
 * levels and patterns, user-facing Italian messages, and the numeric return codes. The return
 * codes are split into contiguous bands per failure kind, each band followed by its own "not
 * found" value, so every code falls between 0 and 254.
 */
package it.branora.common.batch;

public interface StdCostant 
{
	public final static String KEY_RETURN_CODE = "returnCode";
	/**
	 * Names of XML nodes and attributes, used as lookup keys rather than as values.
	 */
	public final static String KEY_PROPERTY_FILE = "property_file";
	public final static String KEY_NODE_NAME_ERROR = "error";
	public final static String KEY_NODE_NAME_EXCEPTION = "exception";
	public final static String KEY_NODE_NAME_CUSTOM ="customException";
	public final static String KEY_NODE_NAME_CONFIG ="config_file";
	public final static String KEY_NODE_CUSTOM_CONFIG ="custom_file";
	public final static String KEY_NAME = "name";
	public final static String KEY_ID = "id";
	public final static String KEY_PATH = "path";
	public final static String KEY_LOG ="config_log";
	public final static String KEY_LEVEL = "level";
	public final static String LOG_FILE_NO_INIZ ="*** Il log su file non è stato inizializzato ***";
	public final static String LOG_FILE_NO_PARAM ="*** Il nome file del log è mancante nei parametri di lancio ***";
	public final static String RESOURCE_PATH =  "";
	public final static String FILE_RESOURCE_NAME = "default.xml";
	public final static String PATH_PROPERTY_FILE = "PATH_PROPERTY_FILE";
	public final static String LOG_WRITE_MSG_ERROR = "Errore scrittura file di log";
	public final static String PARAMS_ERROR ="Parametri di lancio insufficienti";
	/**
	 * At least this many launch parameters are expected; fewer matches the PARAMS_ERROR message.
	 */
	public final static byte MIN_NUM_PARAMS = 1;     
	/**
	 * These are key names, not settings: each names an entry whose value holds the database or
	 * JNDI parameter.
	 */
	public final static String DRIVER_CLASS_NAME = "DB_DRIVER_CLASS_NAME";
	public final static String URL_DB ="DB_URL";
	public final static String USER_DB ="DB_USER";
	public final static String PASSWORD_DB ="DB_PASSWORD";
	public final static String INITIAL_CONTEXT_FACTORY ="JNDI_INITIAL_CONTEXT_FACTORY";
	public final static String PROVIDER_URL ="JNDI_PROVIDER_URL";
	public final static String SECURITY_PRINCIPAL ="JNDI_SECURITY_PRINCIPAL";
	public final static String SECURITY_CREDENTIALS ="JNDI_SECURITY_CREDENTIALS";
	/**
	 * Small category codes 0, 1 and 2; NOT_FOUND_ELEMENT uses -1 so it cannot clash with any of
	 * them.
	 */
	public final static byte APPLICATION = 0;
	public final static byte DEBUG = 1;
	public final static byte ERROR = 2;
	public final static byte NOT_FOUND_ELEMENT = -1;
	/**
	 * Return-code bands: 51 to 69 for Error classes with 70 when none matches, 71 to 199 for
	 * Exception classes with 200, and 201 to 253 for custom exceptions with 254.
	 */
	public final static int NOT_FOUND_XML_FILE = 41;
	public final static int MIN_ERROR_VALUE = 51;
	public final static int MAX_ERROR_VALUE = 69;
	public final static int NOT_FOUND_ERROR = 70;
	public final static int MIN_EXCEPTION_VALUE = 71;
	public final static int MAX_EXCEPTION_VALUE = 199;
	public final static int NOT_FOUND_EXCEPTION = 200;
	public final static int MIN_CUSTOM_EXCEPTION_VALUE = 201;
	public final static int MAX_CUSTOM_EXCEPTION_VALUE = 253;
	public final static int NOT_FOUND_CUSTOM_EXCEPTION = 254;
	/**
	 * Results of a range check: 0 inside the range, -1 below the minimum, 1 above the maximum.
	 */
	public final static byte RET_OK = 0;
	public final static byte VAL_OUT_MIN_RANGE = -1;
	public final static byte VAL_OUT_MAX_RANGE = 1;
	public final static String NEW_LINE = "\n";
	public final static String INIT_LOG = "*** Apertura gestore log ***";
	public final static String INIT_LOG_DETT = "Livello di dettaglio: ";
    /**
     * Level names as plain strings, matching the usual log level words from ALL to OFF.
     */
    public final static String ALL_LEVEL = "ALL";
    public final static String DEBUG_LEVEL = "DEBUG";
    public final static String INFO_LEVEL = "INFO";
    public final static String ERROR_LEVEL = "ERROR";
    public final static String FATAL_LEVEL = "FATAL";
    public final static String OFF_LEVEL = "OFF";
    public final static String WARN_LEVEL = "WARN";
    public final static String CLOSE_LOG = "*** Chiusura log ***";    
    /**
     * Log pattern where %d prints the timestamp, %c{3} the last three parts of the logger name, %m
     * the message and %n a line break; the opening bracket is inside the date pattern, so each
     * line starts like "[dd/MM/yyyy-HH:mm:ss category] message". Console and file use the same
     * pattern.
     */
    public final static String LOG_FORMAT_CONSOLE = "%d{[dd/MM/yyyy-HH:mm:ss} %c{3}] %m%n"; 
    public final static String LOG_FORMAT_FILE = "%d{[dd/MM/yyyy-HH:mm:ss} %c{3}] %m%n";
    public final static String LOG_ERROR_MSG ="*** Il gestore log non è stato inizializzato ***";
    public final static String LOG_ERROR_LEV ="Errore impostazione livello dettaglio";
    public final static String LOG_WRITE_ERROR ="Errore nella creazione del file log";  
    /**
     * Messages ending in ": " expect a path or name to be appended, while MSG_ERROR_PROP_3 starts
     * with ": " and goes after the missing key.
     */
    public final static String MSG_ERROR_PROP_1 ="Il file di properties non è stato trovato nel seguente percorso: ";
    public final static String MSG_ERROR_PROP_2 ="Il file di properties globale non è stato aperto";
    public final static String MSG_ERROR_PROP_3 =": chiave non definita nel file di property";
    public final static String MSG_ERROR_PROP_4 ="Non è stato impostato il file di XML di configurazione (default.xml)";
    public final static String MSG_ERROR_PROP_5 ="Non è stato possibile leggere il file di property";
    public final static String MSG_ERROR_PROP_6 ="Errore nel salvare il file di properties: ";
    public final static String MSG_ERROR_PROP_7 ="Il file di properties custom non è stato aperto";
	public final static String MSG_ERROR_XML_1 ="Il file XML non ha nodi validi";	
	/**
	 * Out-of-range messages for the return-code bands defined above.
	 */
	public final static String MSG_GEST_EXCEPT_1 ="Il return code associato alla classe Exception è fuori intervallo previsto";
	public final static String MSG_GEST_EXCEPT_2 ="Il return code associato alla classe Exception, definito nel file XML, è fuori intervallo previsto";
	public final static String MSG_GEST_ERROR_1 ="Il return code associato alla classe Error, definito nel file XML, è fuori intervallo previsto";
	public final static String MSG_GEST_CUSTOM ="Il return code associato alla classe custom exception, definito nel file XML, è fuori intervallo previsto";
	public final static String MSG_RES_EXCEPT_1 ="Il file di resource non è stato trovato";
	public final static String MSG_RES_EXCEPT_2 ="Chiave non presente nel file di risorse";
	public final static String MSG_RES_EXCEPT_3 ="File di risorsa XML non è stato letto (default.xml) o nodo 'property_file' non definito";
	public final static String MSG_RES_EXCEPT_4 ="Il file di configurazione non è stato definito nel file XML (nodo:custom_file)";
	public final static String MSG_RES_DB_1 = "Richiesta di connessione non riuscita - connessione nulla";
}
