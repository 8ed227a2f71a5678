/*
 * Holds process-wide player settings in a lazily built singleton and answers device questions: it
 * reads hidden system properties by reflection, lists bundled decoder libraries, picks a decoder
 * name and its stream type, loads vendor native libraries, and looks up terminal and gamepad
 * mappings through mDb. getSetting must be called to obtain the instance, and destroy closes the
 * database and clears the singleton so the next getSetting builds a new one. The terminal and
 * joystick lookups share one pattern: a UNION ALL of branches from strict to loose keys, keeping
 * only the first row returned.
 */
package com.cloud.cyber;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.cloud.cyber.bean.Decoder;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.LogUtil;
import com.caltetix.CyberConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Setting {
	
	private static Setting mSetting;
	private Context mContext;
	/**
	 * Stays -1 until setTerminalType is called.
	 */
	private int mTerminalType = -1;
	private SQLiteDatabase mDb = null;
	private final static String DBNAME = "settings.db";
	private String mLoginUrl = "";
	private final static String TAG = CyberConstants.CYBERSDK;
	/**
	 * Starts at 2, the same value as CalteTix_TS, and keeps whatever the last matching
	 * setDecodeStreamType call wrote.
	 */
	private int decoderSreamType = 2;	
	private final static int CalteTix_ES = 1;
	private final static int CalteTix_TS = 2;
	
	public void setLoginUrl(String loginUrl)
	{
		this.mLoginUrl = loginUrl;
	}	
	
	public String getLoginUrl()
	{
		return mLoginUrl;
	}
	
	//android.os.SystemProperties
	private static Class<?> mClassType = null;
	/**
	 * Both are cached statically after the first successful classInit, so the reflective lookup
	 * runs once per process.
	 */
	private static Method mGetMethod = null;
	
	private Setting(Context context){
		mContext = context;
		
		// Build details are logged once, when the singleton is first created.
		SystemInfo();
	}
	
	/**
	 * On failure the fields stay null and the exception is only printed, so the next call tries
	 * the lookup again.
	 */
	private static void classInit()
	{
		try {  
            if(mClassType == null)
            {  
                mClassType = Class.forName("android.os.SystemProperties");  
                mGetMethod = mClassType.getDeclaredMethod("get", new Class<?>[] { String.class });  
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}	
	
	/**
	 * Returns null when the lookup or the call fails: a null mGetMethod makes invoke throw, which
	 * the catch below absorbs. The receiver argument is ignored because get is a static method.
	 */
	public static String get(String key)
	{
		classInit();
		
		String value = null;
		try {  
		    //通过反射调用系统hide的方法  
		    value = (String)mGetMethod.invoke(mClassType, new Object[] { key });  

		} catch (Exception e) {  
		    e.printStackTrace();  
		}  
		
		return value;
	}
	
    /**
     * Synchronized so two threads can't each build an instance; only the first caller's context is
     * kept and later contexts are ignored.
     */
    public static synchronized Setting getSetting(Context context)
    {
        if(mSetting == null)
        {
			LogUtil.i(TAG, "new Setting");
            mSetting = new Setting(context);
        }else{
			LogUtil.i(TAG, "Setting not's null");
		}
        
        return mSetting;
    }
    
    public void setTerminalType(int terminalType)
    {
        this.mTerminalType = terminalType;
    }
    
    public int getTerminalType()
    {
        return this.mTerminalType;
    }	
	
	private void SystemInfo()
	{
        LogUtil.i(TAG, "SystemInfo:VERSION:" + android.os.Build.VERSION.SDK_INT);
        LogUtil.i(TAG, "SystemInfo:BOARD:" + android.os.Build.BOARD);
        LogUtil.i(TAG, "SystemInfo:BOOTLOADER:" + android.os.Build.BOOTLOADER);
        LogUtil.i(TAG, "SystemInfo:BRAND:" + android.os.Build.BRAND);
        LogUtil.i(TAG, "SystemInfo:CPU_ABI:" + android.os.Build.CPU_ABI);
        LogUtil.i(TAG, "SystemInfo:CPU_ABI2:" + android.os.Build.CPU_ABI2);
        LogUtil.i(TAG, "SystemInfo:DEVICE:" + android.os.Build.DEVICE);
        LogUtil.i(TAG, "SystemInfo:DISPLAY:" + android.os.Build.DISPLAY);
        LogUtil.i(TAG, "SystemInfo:FINGERPRINT:" + android.os.Build.FINGERPRINT);
        LogUtil.i(TAG, "SystemInfo:HARDWARE:" + android.os.Build.HARDWARE);
        LogUtil.i(TAG, "SystemInfo:HOST:" + android.os.Build.HOST);
        LogUtil.i(TAG, "SystemInfo:ID:" + android.os.Build.ID);
        LogUtil.i(TAG, "SystemInfo:MANUFACTURER:" + android.os.Build.MANUFACTURER);
        LogUtil.i(TAG, "SystemInfo:MODEL:" + android.os.Build.MODEL);
        LogUtil.i(TAG, "SystemInfo:PRODUCT:" + android.os.Build.PRODUCT);
        LogUtil.i(TAG, "SystemInfo:RADIO:" + android.os.Build.RADIO);
        LogUtil.i(TAG, "SystemInfo:SERIAL:" + android.os.Build.SERIAL);
        LogUtil.i(TAG, "SystemInfo:TAGS:" + android.os.Build.TAGS);
        LogUtil.i(TAG, "SystemInfo:TIME:" + android.os.Build.TIME);
        LogUtil.i(TAG, "SystemInfo:TYPE:" + android.os.Build.TYPE);
        LogUtil.i(TAG, "SystemInfo:UNKNOWN:" + Build.UNKNOWN);
        LogUtil.i(TAG, "SystemInfo:USER:" + android.os.Build.USER);
        LogUtil.i(TAG, "SystemInfo:getRadioVersion:" + Build.getRadioVersion());
	}
	
	public String[] decoderList() {
	    // Searches the app's lib directory and falls back to /system/lib, returning null if
	    // neither exists or the one found can't be read.
	    File file = new File(mContext.getFilesDir().getParent() + "/lib");
	    
	    // The app's own lib directory is checked first, so its libraries win over system ones.
	    if(file.exists() == false)
	    {
	    	file = new File("/system/lib");
	    	if(file.exists() == false)
	    	{
	    		return null;
	    	}
	    }

	    String[] decoders =  file.list(   
	      new FilenameFilter() { 
            @Override
	    	public boolean accept(File dir, String name) {  
	    		if(name.startsWith("libCyberPlayer_"))
	    			return true;
	    		
	    		return false;
	    	}} 
	    	);

	    for(int i = 0; decoders != null && i < decoders.length; i++)
	    {
	    	// Keeps the text between the prefix and the last dot: "libCyberPlayer_ffmpeg.so"
	    	// becomes "ffmpeg".
	    	decoders[i] = decoders[i].substring("libCyberPlayer_".length(), decoders[i].lastIndexOf('.'));
	    }
  
	    return decoders;
	}
	
	/**
	 * Copies the bundled settings.db from the class path into the app's private files directory in
	 * 4 KB chunks, replacing any existing copy; any error is only logged.
	 */
	private void cpDatabaseFromResource()
	{
		try{
			InputStream in  = getClass().getClassLoader().getResourceAsStream(DBNAME);
			FileOutputStream fos = mContext.openFileOutput(DBNAME, Context.MODE_PRIVATE);
			byte[] buf = new byte[1024 * 4];
			int len;
			while((len = in.read(buf)) > 0)
			{
				fos.write(buf, 0, len);
			}
			in.close();
			fos.close();
		}catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
		
		
	}
	
    /**
     * Builds a query that binds three build values per branch and returns the id of the first row
     * the cursor yields, or 0 when no branch matches.
     */
    public int getTerminalId()
    {
        final String HARDWARE = android.os.Build.HARDWARE;
        final String MODEL    = android.os.Build.MODEL;
        final String DEVICE   = android.os.Build.DEVICE;
        final String SERIAL   = "";
        int terminal_id = 0;
        Cursor cursor;
        
        String sql = "SELECT  id" +
            		 " FROM   terminal_info" +
            		 " WHERE   hardware = ? AND model = ? AND device = ?";
            		
        // Adds three more branches, four in all, so the query has 12 placeholders to match the 12
        // entries of args.
        for(int i = 1; i < 4; i++)
        {
            sql += " UNION ALL SELECT  id" +
	       			" FROM   terminal_info" +
	       			" WHERE   hardware = ? AND model = ? AND device = ?";
        }
        
        // Exact match first, then progressively looser matches
        String[] args = new String[]{
        		HARDWARE, MODEL, DEVICE,
        		HARDWARE, MODEL, SERIAL,
        		HARDWARE, SERIAL, DEVICE,
        		HARDWARE, SERIAL, SERIAL
        };
        // Each later group keeps HARDWARE but puts SERIAL in place of model, device or both.
        cursor = mDb.rawQuery(sql, args);
        
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
        	terminal_id = 	cursor.getInt(cursor.getColumnIndex("id"));      	
        }
            
        return terminal_id;
    }
    
    /**
     * Always returns the low-delay MediaCodec decoder name, whatever the SDK level.
     */
    public String  autoDecoder()
    {
        String decoder = Decoder.MEDIACODEC_LOWDELAY.toString();
        if(Build.VERSION.SDK_INT < 23)
        {
        	decoder = Decoder.FFMPEG.toString();
        }
        
        return Decoder.MEDIACODEC_LOWDELAY.toString();
    	
    }
    
   public String  autoDecoder(int terminalId)
   {
       return Decoder.MEDIACODEC_LOWDELAY.toString();
   	
   } 
   public void setDecodeStreamType(String decodeName){
	   // The checks run in order without returning early, so a name that matches none leaves the
	   // previous stream type in place.
	   if(Decoder.MEDIACODEC_LOWDELAY.toString().equals(decodeName) || Decoder.MEDIACODEC.toString().equals(decodeName))
		   decoderSreamType = CalteTix_ES;
	   if(Decoder.AMLOGIC_DM.toString().equals(decodeName) ||Decoder.FFMPEG.toString().equals(decodeName))
		   decoderSreamType = CalteTix_ES;
	   if(Decoder.MSTAR6A801.toString().endsWith(decodeName) || Decoder.MTK8685.toString().equals(decodeName))
		   decoderSreamType = CalteTix_ES;
	   if(Decoder.HI3716_4_2.toString().equals(decodeName)||Decoder.HI3716_4_2V200.toString().equals(decodeName))
		   decoderSreamType = CalteTix_TS;
	   if(Decoder.HI3751_V800.toString().equals(decodeName)||Decoder.HI3716_4_0.toString().equals(decodeName)||Decoder.HI3796_MV100.toString().equals(decodeName))
		   decoderSreamType = CalteTix_TS;
	   if(Decoder.HI3719.toString().equals(decodeName)||Decoder.OMXAL.toString().equals(decodeName)||Decoder.MTK8658.toString().equals(decodeName))
		   decoderSreamType = CalteTix_TS;
   }
   public int getDecoderStreamType(){
	   LogUtil.i(TAG,"decoderSreamType == "+decoderSreamType);
	   return decoderSreamType;
   }
   /**
    * Loads vendor native libraries by chip type; types other than the two handled here load
    * nothing.
    */
   public void loadDependLibs(String type)
    {
    	String path = "/data/data/" + mContext.getPackageName() + "/lib/";
    	LogUtil.i(CyberConstants.CYBERSDK, "Load Dependent Libs Path:" + path);
    	if("amlogic".equals(type))
    	{
    		boolean no_aacdec_so = true;
    		boolean no_esplayer_so = true;
   		
   		// listFiles returns null if the directory can't be read, which counts as neither found.
   		File[] fa = new File("/system/lib/").listFiles();
   		for(int i = 0; fa != null && i < fa.length; i++)
   		{
   			if("libesplayer.so".equals(fa[i].getName().toString()))
   			{
   				no_esplayer_so = false;
   				continue;
   			}
   			
   			if("libaacdec.so".equals(fa[i].getName().toString()))
   			{
   				no_aacdec_so = false;
   				continue;
   			}
   		}
   		
   		// Runs when either library is missing from the system directory; if both are present,
   		// nothing is loaded here.
   		if((no_aacdec_so == true) || (no_esplayer_so == true))
   		{
   			LogUtil.i(CyberConstants.CYBERSDK, "load apk lib");
   			// loadLibrary resolves names in the app's own native library directory, unlike
   			// System.load with an absolute path.
   			System.loadLibrary("aacdec");
   			File[] fa1 = new File(path).listFiles();
   			for(int i = 0; fa1 != null && i < fa1.length; i++)
   			{
   				if("libesplayer.so".equals(fa1[i].getName().toString()))
   				{
   					System.loadLibrary("esplayer");
   					continue;
   				}
   			}
   		}		
    	}
    	
    	if("amlogic_dm1002".equals(type))
    	{
    		boolean no_aacdec_so = true;
    		boolean no_esplayer_so = true;
    		boolean no_libsystemwriteservice_so = true;
    		boolean no_libamavutils_so = true;
    		String systemLibPath = "/system/lib/";
    		String systemWriteService = "libsystemwriteservice.so";
    		String amavutilsName = "libamavutils.so";
    		String aacdecName = "libaacdec.so";
    		String esplayerName = "libesplayer.so";
    		
    		File[] fa = new File("/system/lib/").listFiles();
    		if(fa != null && fa.length > 0)
    		{
	    		for(int i = 0; i < fa.length; i++)
	    		{
	    			if(esplayerName.equals(fa[i].getName().toString()))
	    			{
	    				no_esplayer_so = false;
	    				continue;
	    			}
	    			
	    			if(aacdecName.equals(fa[i].getName().toString()))
	    			{
	    				no_aacdec_so = false;
	    				continue;
	    			}
	    			
	    			if(systemWriteService.equals(fa[i].getName().toString()))
	    			{
	    				no_libsystemwriteservice_so = false;
	    				continue;
	    			}
	    			
	    			if(amavutilsName.equals(fa[i].getName().toString()))
	    			{
	    				no_libamavutils_so = false;
	    			}
	    		}
    		}
    		
    		// System copies are used only when all four libraries were found there; if any one is
    		// missing, all come from the app instead.
    		if((no_libsystemwriteservice_so == false) && (no_esplayer_so == false) && (no_aacdec_so == false) && (no_libamavutils_so == false))
    		{
    			LogUtil.i(TAG, "1002 load system lib");
    			// Load order is the same in both branches: systemwriteservice, amavutils, aacdec,
    			// then esplayer.
    			System.load(systemLibPath + systemWriteService);
    			System.load(systemLibPath + amavutilsName);
    			System.load(systemLibPath + aacdecName);
    			System.load(systemLibPath + esplayerName);
    		} else {
    			LogUtil.i(CyberConstants.CYBERSDK, "1002 load apk lib");
    			System.loadLibrary("systemwriteservice");
    			System.loadLibrary("amavutils");
    			System.loadLibrary("aacdec");
    			File[] fa1 = new File(path).listFiles();
    			if(fa1 == null || fa1.length == 0)
    			{
    				LogUtil.e(TAG, "1002 apk lib fileArray is null or length = 0");
    				// Returning here also skips the missing-library logs below.
    				return;
    			}
    			for(int i = 0; i < fa1.length; i++)
    			{
    				if(esplayerName.equals(fa1[i].getName().toString()))
    				{
    					System.loadLibrary("esplayer");
    					continue;
    				}
    			}
    		}
    		
    		if(no_libsystemwriteservice_so == true)
    			LogUtil.i(TAG, "/system/lib/ not contains libsystemwriteservice.so");
    		if(no_libamavutils_so == true)
    			LogUtil.i(TAG, "/system/lib/ not contains libamavutils.so");
    		if(no_aacdec_so == true)
    			LogUtil.i(TAG, "/system/lib/ not contains libaacdec.so");
    		if(no_esplayer_so == true)
    			LogUtil.i(TAG, "/system/lib/ not contains libesplayer.so");
    	}
    }
    
    /**
     * Looks up the keymap for this terminal first, then for terminal 0 with the same descriptor
     * and name, and takes the first row returned.
     */
    public String getJoyKeymap(int terminal_id, String descriptor, String name )
    {
        String keymap = "";
        
        String sql = "SELECT  keymap" +
            		 " FROM   joy_info" +
            		 " WHERE   terminal_id = ? AND descriptor = ? AND name = ?";
            		
        // Runs once, giving two branches and six placeholders to match args.
        for(int i = 1; i < 2; i++)
        {
            sql += " UNION ALL SELECT  keymap" +
	       			" FROM   joy_info" +
	       			" WHERE   terminal_id = ? AND descriptor = ? AND name = ?";
        }
        
        String[] args = new String[]{
        		String.valueOf(terminal_id), descriptor, name,
        		String.valueOf(0), 			  descriptor, name
        };        
        
        Cursor cursor = mDb.rawQuery(sql, args);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            keymap = cursor.getString(cursor.getColumnIndex("keymap"));  
        }else{
        	// Only this gamepad name has a built-in keymap when the database has no row; any other
        	// name gets an empty string.
        	if(name.equalsIgnoreCase("Microsoft X-Box 360 pad")){
        		keymap = "100,97,96,99,102,103,104,105,109,108,106,107";
        	}
        }   
        
        return keymap;
    }
   
    /**
     * Same two-branch lookup as getJoyKeymap, reading motion_method instead, with the same
     * single-gamepad fallback.
     */
    public String getJoyMotionMethod(int terminal_id, String descriptor, String name )
    {
        String method = "";
        
        String sql = "SELECT  motion_method" +
            		 " FROM   joy_info" +
            		 " WHERE   terminal_id = ? AND descriptor = ? AND name = ?";
            		
        for(int i = 1; i < 2; i++)
        {
            sql += " UNION ALL SELECT  motion_method" +
	       			" FROM   joy_info" +
	       			" WHERE   terminal_id = ? AND descriptor = ? AND name = ?";
        }
        
        String[] args = new String[]{
        		String.valueOf(terminal_id), descriptor, name,
        		String.valueOf(0), 			  descriptor, name
        };        
        
        Cursor cursor = mDb.rawQuery(sql, args);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            method = cursor.getString(cursor.getColumnIndex("motion_method"));  
        }else{
        	if(name.equalsIgnoreCase("Microsoft X-Box 360 pad")){
        		method = "mappingForXBox360";
        	}
        }
        
        return method;
    }
    
    public String getCloudLibVersion()
    {
        return CyberNative.getCloudLibVersion();
    }

	public String getMacAddr(){
		// Reads the address of the eth0 interface through the native library.
		return CyberNative.getMacAddr("eth0");
	}
	public String getSTBType(){
		return android.os.Build.MODEL;
	}
	
    /**
     * Clearing mSetting makes the next getSetting build a new instance; callers holding this one
     * still have a reference with a null context.
     */
    public void destroy()
    {
    	this.mContext = null;
        mSetting = null;
        LogUtil.i(CyberConstants.CYBERSDK, "setting destroy");
        if(mDb != null && mDb.isOpen())
        {
        	mDb.close();
        	LogUtil.i(CyberConstants.CYBERSDK, "DB close");
        }
    }

}
