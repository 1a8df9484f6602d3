package it.branora.common.batch;

import java.util.Date;

/**
 * Every operation here returns a fixed placeholder: launchRequire gives 0 and getLaunchInfo gives
 * null, whatever the input.
 */
public abstract class BatchOnDemandManager {
	protected BatchOnDemandManager()
	{
	}
	/**
	 * Imposta i parametri di lancio del batch
	 * @param classPath
	 * @param className
	 * @param params
	 * @param startDate
	 * @param soleRun
	 */
	protected void setBatchLaunchParam(	
			String classPath,
			String className,
			String[] params,
			Date startDate,
			boolean soleRun)
	{
		//	TODO: implementare questo codice!!!!
	}
	/**
	 * Richiede il lancio del batch
	 * @return identificativo del lancio
	 */
	protected long launchRequire()
	{
		return 0L;
	}
	/**
	 * Restituisce le informazioni sul lancio
	 * @param idLaunch
	 * @return informazioni sul lancio
	 */
	protected LaunchInfo getLaunchInfo(long idLaunch)
	{
		return null;
	}
}
