/*
 * Adds per-alias JDBC connections and EJB home lookups to the batch base, all configured from the
 * global property file under keys of the form alias + "." + suffix. Opened connections are cached
 * in connTable by alias until closeConnection succeeds, and looked-up homes are cached in
 * ejbHomeBuffer by JNDI name. The JNDI InitialContext is built once and then reused. The
 * descriptor must already be loaded, for example by logInit, or every global lookup throws.
 */
package it.branora.common.batch;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;


public abstract class StdBatchJ2SE extends StdBatch {

	private Hashtable connTable = null;

	private Hashtable ejbHomeBuffer = null;

	private InitialContext istIntlCntxt = null;

	public StdBatchJ2SE() {
	}


	private Connection searchConnection(String conneAlias) {

		Connection con = null;

		if (null == connTable) {
			return null;
		}

		con = (Connection) connTable.get(conneAlias);
		return con;
	}

	private boolean removeConnection(String conneAlias) {

		if (null != connTable) {
			Object ret = connTable.remove(conneAlias);

			if (ret == null)
				return false;

			else
				return true;
		} else
			return false;
	}

	/**
	 * A cached connection for the alias is returned as is. Otherwise all four keys are read first,
	 * so a missing key throws before any connect attempt; for alias "main" the driver key is
	 * "main." followed by DRIVER_CLASS_NAME. Driver loading problems are only printed and the
	 * connect attempt still runs; a failed connect throws.
	 */
	public Connection getConnection(String conneAlias) throws RuntimeException {

		String sDriverClass = null;
		String sUrlDb = null;
		String sUser = null;
		String sPassword = null;

		Connection con = null;
		String completeKey = null;


		if (connTable == null) {
			connTable = new Hashtable();
		} else
			con = searchConnection(conneAlias);

		if (null != con) {
			return con;
		}


		completeKey = new StringBuffer(String.valueOf(conneAlias)).append(".").append(
				DRIVER_CLASS_NAME).toString();
		sDriverClass = getGlobalProperty(completeKey);


		completeKey = new StringBuffer(String.valueOf(conneAlias)).append(".").append(
				URL_DB).toString();
		sUrlDb = getGlobalProperty(completeKey);


		completeKey = new StringBuffer(String.valueOf(conneAlias)).append(".").append(
				USER_DB).toString();
		sUser = getGlobalProperty(completeKey);


		completeKey = new StringBuffer(String.valueOf(conneAlias)).append(".").append(
				PASSWORD_DB).toString();
		sPassword = getGlobalProperty(completeKey);

		try {
			try {

				Class.forName(sDriverClass).newInstance();

			} catch (InstantiationException e2) {
				e2.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			con = DriverManager.getConnection(sUrlDb, sUser, sPassword);
			connTable.put(conneAlias, con);

		} catch (Exception e1) {
			con = null;
			e1.printStackTrace();
		}

		if (con == null) {
			throw new RuntimeException(
					MSG_RES_DB_1);
		} else {
			return con;
		}

	}

	/**
	 * Returns false when the alias has no cached connection or close throws; only a successful
	 * close drops the cache entry, so after a failed one the connection stays cached.
	 */
	public boolean closeConnection(String conneAlias) {

		Connection con = null;
		boolean ret = true;

		con = searchConnection(conneAlias);

		if (null == con) {
			ret = false;
		}

		else {

			try

			{
				con.close();
			}

			catch (SQLException e) {
				ret = false;

			}

			if (ret)
				removeConnection(conneAlias);
		}

		return ret;
	}

	/**
	 * The JNDI name is read from the custom property file under aliasJndiName. searchHome must run
	 * before the put below, because it creates ejbHomeBuffer on first use.
	 */
	public Object callRemoteHome(String aliasContext, String aliasJndiName,
			Class EjbHomeClass) throws NamingException {

		Context context = null;
		Object ref = null;

		Object retHome = null;

		String jndiName = null;

		jndiName = getProperty(aliasJndiName);
		context = getInitialContext(aliasContext);
		retHome = searchHome(jndiName);

		if (null == retHome) {

			ref = context.lookup(jndiName);
			retHome = PortableRemoteObject.narrow(ref, EjbHomeClass);

			ejbHomeBuffer.put(jndiName, retHome);
		}

		return retHome;
	}

	private Object searchHome(String jndiName) {

		Object istHome = null;

		if (null == ejbHomeBuffer) {
			ejbHomeBuffer = new Hashtable();
		}

		istHome = ejbHomeBuffer.get(jndiName);

		return istHome;
	}

	/**
	 * Built on the first call and returned for every later one, so only the first aliasContext
	 * takes effect. All four keys must exist in the global file, but empty principal or
	 * credentials values are left out of the environment.
	 */
	private InitialContext getInitialContext(String aliasContext)
			throws NamingException {
		Hashtable env = null;
		String[] params = new String[4];
		String fullPath = null;

		if (null != istIntlCntxt) {
			return istIntlCntxt;
		}

		env = new Hashtable();

		fullPath = new StringBuffer(String.valueOf(aliasContext)).append(".").append(
				INITIAL_CONTEXT_FACTORY).toString();
		params[0] = getGlobalProperty(fullPath);

		fullPath = new StringBuffer(String.valueOf(aliasContext)).append(".").append(
				PROVIDER_URL).toString();
		params[1] = getGlobalProperty(fullPath);

		fullPath = new StringBuffer(String.valueOf(aliasContext)).append(".").append(
				SECURITY_PRINCIPAL).toString();
		params[2] = getGlobalProperty(fullPath);

		fullPath = new StringBuffer(String.valueOf(aliasContext)).append(".").append(
				SECURITY_CREDENTIALS).toString();
		params[3] = getGlobalProperty(fullPath);

		log.info("INITIAL_CONTEXT_FACTORY : " + params[0]);
		log.info("PROVIDER_URL            : " + params[1]);

		env.put(Context.INITIAL_CONTEXT_FACTORY, params[0]);
		env.put(Context.PROVIDER_URL, params[1]);

		if (params[2] != null && !"".equals(params[2])) {
			env.put(Context.SECURITY_PRINCIPAL, params[2]);

		}
		if (params[3] != null && !"".equals(params[3])) {
			env.put(Context.SECURITY_CREDENTIALS, params[3]);

		}

		istIntlCntxt = new InitialContext(env);

		return istIntlCntxt;

	}

}
