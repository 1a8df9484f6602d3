package it.branora.common.batch;

import java.util.Vector;

/**
 * Keeps one list, shared by all instances, that maps class names to return codes. Only the first
 * construction that succeeds fills it.
 */
public class ErrorCode implements StdCostant
{
    private int errorCode = 0;
    private static Vector errorList = null;
	/**
	 * Vector contenenti i codici di ritorno definiti nel file XML
	 * @param xmlConfig - vettore contenete i codici definiti
	 */
    protected ErrorCode(Vector xmlConfig)
    {     	
    	byte ret=0;
    	XmlObj errCode=null;
    	String errOut=null;
    	// A later construction leaves the list as it is, even if it is passed a different
    	// configuration; a construction that throws leaves it unset.
    	if(errorList!=null) return;
    	//	inizializza l'oggetto delle errorList e controlla se i dati del file XML sono validi
    	if(xmlConfig == null) 
    	{
    		errOut = MSG_ERROR_XML_1 + NEW_LINE;
    		throw new RuntimeException(errOut);
    	}
    	this.errorList=new Vector();    	
    	try {
   		// Each node is checked by its node name, ignoring case. Names other than exception, error
   		// or customException are skipped. A non-numeric value throws NumberFormatException.
   		for(int i=0; i<xmlConfig.size(); i++) 
   		{
			errCode = (XmlObj)xmlConfig.elementAt(i);
//			check 'exception' node
			if (errCode.getNodeName().equalsIgnoreCase(
					KEY_NODE_NAME_EXCEPTION))
			{
				
				Integer tmp = Integer.valueOf(errCode.getValue());
				ret = this.setXMLException(errCode.getName(), tmp);
				this.showException(ret,tmp);
			}
	   		if (errCode.getNodeName().equalsIgnoreCase(
	   				KEY_NODE_NAME_ERROR))
	   		{	    				    			
	   			Integer tmp = Integer.valueOf(errCode.getValue());	
	   			ret = this.setXMLError(errCode.getName(), tmp);
				this.showError(ret,tmp);	   			
			}
	   		if (errCode.getNodeName().equalsIgnoreCase(
	   				KEY_NODE_NAME_CUSTOM))
	   		{	    				    			
	   			Integer tmp = Integer.valueOf(errCode.getValue());	
	   			ret = this.setXMLCustom(errCode.getName(), tmp);
	   			this.showCustom(ret,tmp);
	   		}
		} //	for
    	} catch (RuntimeException ex) {
    		this.errorList=null;
    		throw ex;
    	}
    } // ErrorCode()
    /**
     * Turns an out-of-range result from setXMLException into a RuntimeException that names the
     * violated bound. Because it throws, construction stops at the first bad entry.
     */
    private void showException(byte ret,Integer ExceptionValue){
    	String errOut=null;
		if (ret == VAL_OUT_MIN_RANGE) 
		{
			errOut = MSG_GEST_EXCEPT_2 + NEW_LINE;
			errOut += 
				"Valore impostato: "+
				ExceptionValue+
				" valore minimo: "+
				MIN_EXCEPTION_VALUE;
			throw new RuntimeException(errOut);	
		} 
		if (ret == VAL_OUT_MAX_RANGE) 
		{
			errOut = MSG_GEST_EXCEPT_2 + NEW_LINE;
			errOut += 
				"Valore impostato: "+
				ExceptionValue+
				" valore massimo: "+
				MAX_EXCEPTION_VALUE;
			throw new RuntimeException(errOut);	
    	}
    }
    private void showCustom(byte ret,Integer ExceptionValue){
    	String errOut=null;
		if (ret == VAL_OUT_MIN_RANGE) 
		{
			errOut = MSG_GEST_CUSTOM + NEW_LINE;
			errOut += 
				"Valore impostato: "+ 
				ExceptionValue +
				" valore minimo: "+			
				MIN_CUSTOM_EXCEPTION_VALUE;
			throw new RuntimeException(errOut);	
		} 
		if (ret == VAL_OUT_MAX_RANGE) 
		{
			errOut = MSG_GEST_CUSTOM + NEW_LINE;
			errOut += 
				"Valore impostato: "+ 
				ExceptionValue +
				" valore massimo: "+			
				MAX_CUSTOM_EXCEPTION_VALUE;
			throw new RuntimeException(errOut);	
		}
    }
    
    private void showError(byte ret,Integer ErrorValue){
    	String errOut=null;
    	if (ret == VAL_OUT_MIN_RANGE) 
		{
			errOut = MSG_GEST_ERROR_1 + NEW_LINE;
			errOut += 
				"Valore impostato: "+
				ErrorValue+
				" valore minimo: "+
				MIN_ERROR_VALUE;
			throw new RuntimeException(errOut);	
    	}
		if (ret == VAL_OUT_MAX_RANGE) 
		{
			errOut = MSG_GEST_ERROR_1 + NEW_LINE;
			errOut += 
				"Valore impostato: "+
				ErrorValue+
				" valore massimo: "+
				MAX_ERROR_VALUE;
			throw new RuntimeException(errOut);
    	}
    }
    
    /**
     * Valid exception codes run from 71 to 199 inclusive. The method returns -1 below that range,
     * 1 above it, and 0 once the code is stored.
     */
    private byte setXMLException(String className,int errorCode)
   	{
    	// errorCode è minore del limite minimo concesso
    	if(errorCode<
    			MIN_EXCEPTION_VALUE)
       		return VAL_OUT_MIN_RANGE;
	   	// errorCode è maggiore del limite massimo concesso	
		if(errorCode>
			MAX_EXCEPTION_VALUE) 
			return VAL_OUT_MAX_RANGE;		
	   	XmlObj tmp=new XmlObj(
	   			KEY_NODE_NAME_EXCEPTION,
	   			className,
				errorCode);
	   	this.errorList.addElement(tmp);
	   	return RET_OK;
   	}
    /**
     * Valid custom exception codes run from 201 to 253 inclusive, with the same -1, 1 and 0
     * results.
     */
    private byte setXMLCustom(String className,int errorCode)
   	{
    	// errorCode è minore del limite minimo concesso
    	if(errorCode<
    			MIN_CUSTOM_EXCEPTION_VALUE)
       		return VAL_OUT_MIN_RANGE;
	   	// errorCode è maggiore del limite massimo concesso	
		if(errorCode>
			MAX_CUSTOM_EXCEPTION_VALUE) 
			return VAL_OUT_MAX_RANGE;		
	   	XmlObj tmp=new XmlObj(
	   			KEY_NODE_NAME_CUSTOM,
	   			className,
				errorCode);
	   	this.errorList.addElement(tmp);
	   	return RET_OK;
   	}
   /**
    * Valid error codes run from 51 to 69 inclusive, with the same -1, 1 and 0 results.
    */
   private byte setXMLError(String className,int errorCode)
  	{
    	// errorCode è minore del limite minimo concesso
    	if(errorCode<MIN_ERROR_VALUE)
      		return VAL_OUT_MIN_RANGE;
	   	// errorCode è maggiore del limite massimo concesso	
		if(errorCode>MAX_ERROR_VALUE) 
			return VAL_OUT_MAX_RANGE;	
	    XmlObj tmp=new XmlObj(
    			KEY_NODE_NAME_ERROR,
    			className,
				errorCode);
	    this.errorList.addElement(tmp);
	    return RET_OK;
  	}
   	/**
   	 * Looks for an exact class-name match, ignoring case; the first entry in configuration order
   	 * wins. It returns -1 when nothing matches.
   	 */
   	protected int searchGenericError(Class errorClass) 
   	{
   		String className=null;
   		XmlObj tmp=null;
   		Integer retCode=null;
//   		First level, search in last class
   		className=errorClass.getName();  
   		for(int j=0;j<this.errorList.size();j++) {
   			tmp=(XmlObj)this.errorList.elementAt(j);
   			if(tmp.getName().equalsIgnoreCase(className))
           	{
   				retCode= Integer.valueOf(tmp.getValue());
   				break;
           	}        		
   		}
   		if(retCode==null) return NOT_FOUND_ELEMENT;
   		else return retCode.intValue();
   	}	
   	/**
   	 * Ricerca nell'albero delle classi di eccezioni il codice relativo all'eccezione
   	 * @param tree - albero delle eccezioni
   	 * @return codice di ritorno definito nel file di configurazione
   	 */
   	protected int searchGenericError(Vector tree) 
   	{
   		Integer retCode=null;
   		String className=null;
   		XmlObj tmp=null;

//   		Second level search del father class propagate exceptions
   		for(int i=0;i<tree.size() && retCode==null;i++) 
   		{
   			className=(String)tree.elementAt(i);
	   		for(int j=0;j<this.errorList.size();j++) 
	   		{
	   			tmp=(XmlObj)this.errorList.elementAt(j);
	   			if(tmp.getName().equalsIgnoreCase(className))
	           	{
	   				retCode= Integer.valueOf(tmp.getValue());
	   				break;
	           	}        		
	   		}
   		}
   		if(retCode==null) return NOT_FOUND_ELEMENT;
   		else return retCode.intValue();
   	}	
}
