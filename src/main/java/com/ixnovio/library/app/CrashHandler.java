/*
 * Installs itself as the process-wide handler for uncaught exceptions. When logging is switched
 * off, it writes a crash report to a timestamped file, shows a toast, waits two seconds and kills
 * the process. The report holds the app version, every Build field and the full cause chain. When
 * logging is on, or the throwable is null, the crash goes to the previously installed handler, or
 * the process is killed if there was none. Call init after create so that the context and
 * directory are set before any crash.
 */
package com.ixnovio.library.app;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * using CrashHandler</br> 
 * 创建处理类</br></br> 
 * CrashHandler crash = CrashHandler.create();</br> 
 * </br> 
 * 进行初始化</br></br> 
 * crash.init(getApplicationContext(), realDb_export_dir);</br>
 * </br>
 * 输出相关文件</br>
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {  
    Context context;        
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    // 用于格式化日期,作为日志文件名的一部分  
    private SimpleDateFormat dateFormat = null;
    // 日志保存目录  
    private String logDirectory;
    // 用来存储设备信息和异常信息  
    private Map<String, String> deviceInfo = null;
    
    private CrashHandler() {
    	if (this.deviceInfo == null) {
        	this.deviceInfo = new HashMap<String, String>();
        }
        if (this.dateFormat == null)
        	this.dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }
    
    public static CrashHandler create() {
    	return new CrashHandler();
    }
    
    /**  
     * 初始化  
     * @param logDirectory SD卡的log目录
     */  
    public final void init(Context context, File logDirectory){
        this.context = context;
        // A null or nonexistent directory falls back to the external storage root.
        if (logDirectory != null && logDirectory.exists()) {
        	this.logDirectory = logDirectory.getAbsolutePath();
        } else {
        	this.logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        Logger.info("CrashHandler -- Directory", this.logDirectory);
        // 获取系统默认的UncaughtException处理器  
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        // 设置该CrashHandler为程序的默认处理器  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }
    
    /** 该事件处理函数当有未捕获异常出现时会执行 */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {  
        // handled turns true only on the report path, which runs only while logging is disabled.
        // With logging on, the crash is forwarded unrecorded.
        boolean handled = false; 
        // 程序存在异常信息时才进行处理  
        if (ex != null && !LogSwitch.isEnabled()) {  
            handled = true;  
            try {  
                // 记录版本信息  
                deviceInfo.put("versionName", ScreenInfo.versionName);  
                // Any failure here is printed and the report goes on without versionCode. That
                // includes a null context when init was never called.
                deviceInfo.put("versionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
            // 使用反射来收集设备信息.在Build类中包含各种设备信息,仅查看  
            Field[] fields = Build.class.getDeclaredFields();  
            for (Field field : fields) {  
                try {  
                    field.setAccessible(true);  
                    // Static Build fields are read with a null receiver. A field that is null, or
                    // that cannot be read this way, throws, is printed and is left out.
                    deviceInfo.put(field.getName(), field.get(null).toString());  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            StringBuffer sb = new StringBuffer();  
            // deviceInfo is a HashMap, so these key=value lines come out in no fixed order.
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {  
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");  
            }  
            StringWriter writer = new StringWriter();  
            PrintWriter printWriter = new PrintWriter(writer);  
            Throwable cause = ex;  
            // 循环着把所有的异常信息写入writer中  
            do {	
                // Walks the cause chain and prints each throwable's trace into the same buffer as
                // the device info.
                cause.printStackTrace(printWriter);  
                cause = cause.getCause();  
            } while (cause != null);  
            // 记得关闭  
            printWriter.close();  
            // 记录了所有的设备信息及异常信息  
            String result = writer.toString();
            
            sb.append(result);
            FileOutputStream fos = null;
            try {  
                long timestamp = System.currentTimeMillis();// 当前时间戳  
                String time = dateFormat.format(new Date());// 当前时间  
                // The name carries both the formatted second and the millisecond stamp, so two
                // crashes within the same second still get different files.
                String fileName = "crash-" + time + "-" + timestamp + ".log";
				File logFile= new File(this.logDirectory + "/" + fileName);  
                logFile.createNewFile();  
                fos = new FileOutputStream(logFile,true);  
                
				// Bytes use the platform default charset.
				fos.write(sb.toString().getBytes());  
				Logger.debug("CrashHandler","Success save log file.");
            } catch (Exception e) {  
            	// This path runs only with logging off, and Logger prints nothing then, so a
            	// failed write leaves no trace.
            	Logger.error(getClass()+"", e.toString());
            } finally {
            	if (fos != null)
					try{
						fos.close();
					}catch(IOException e){
						e.printStackTrace();
					}
            }
            // The toast runs on its own thread with its own Looper, because the crashing thread
            // may not have one.
            new CrashToastThread(this).start();
        }
        if (!handled && this.defaultHandler != null) {  
            // 如果自定义的没有处理则让给系统默认的异常处理器来处理  
            this.defaultHandler.uncaughtException(thread, ex);  
        } else {  
            // 睡眠2秒，再退出程序  
            try {  
                // The two-second pause gives the toast thread time to show its message before the
                // process is killed.
                Thread.sleep(2000);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }
            // 结束程序  
            android.os.Process.killProcess(android.os.Process.myPid());  
        }    
    }   
}
