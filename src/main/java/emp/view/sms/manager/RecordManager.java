/*
 * Records microphone audio into an AMR-NB 3GPP file on external storage and reports the result
 * through a ResponseCallback. startRecording empties a temp folder, picks a time-stamped file name
 * and starts a MediaRecorder. stopRecording finishes the file and passes its full path to
 * onFinished, while stopRecordingNotSend stops and deletes it. The path is kept in static fields,
 * so all instances share the most recent file location, and a stop method must follow a started
 * recording.
 */
package emp.view.sms.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.emp.share.callback.ResponseCallback;

import emp.view.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class RecordManager{
	public static final String tag = RecordManager.class.getSimpleName();
	/**
	 * Set by makeTempFile to the external storage root plus "/temprecord/". The trailing slash
	 * lets filePath + fileName form a full path.
	 */
	public static String filePath = null;                                                        
	public static String fileName = null;                                                        

	private MediaRecorder mRecorder = null;                                                      
	private Context appContext = null ;
	private ResponseCallback mResponseCallback = null;
	/**
	 * True only between a successful start() and the next stop call. It is cleared before stop()
	 * is attempted, so it reads false even when stopping fails.
	 */
	private boolean isRecording = false;
	
	public boolean isRecording(){
		return isRecording;
	}
	public RecordManager(ResponseCallback responseCallback){                                                              
		mResponseCallback = responseCallback;
	}
	
	public void startRecording(){                                                              
		try{                                                                                       
			// When storage is not mounted, no recorder is created and no callback fires; the user
			// only sees a short toast.
			if(makeTempFile()){                                                                 
				mRecorder = new MediaRecorder();                                                 
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// Set output file format                                                        
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);                 
				// MediaRecorder needs its calls in this order: source, output format, output file
				// and encoder, then prepare(), then start(). Calls made out of order throw
				// IllegalStateException.
				mRecorder.setOutputFile(filePath + fileName);                                    
				// Set output audio fomat                                                        
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);                    

				// Prepare media recorder                                                        
				try{                                                                               
					mRecorder.prepare();                                                            
				}catch (IOException e){                                                         
					// The recorder is released and cleared so that a failed prepare leaves no
					// native recorder held.
					Log.e(tag, "M recorder prepare() failed", e);
					mRecorder.release();
					mRecorder = null;
					if(mResponseCallback!=null)
						mResponseCallback.onError();
					return;
				}                                                                                  
				// Start recording                                                               
				mRecorder.start();                                                              
				isRecording= true;                                                                 

			}   
		}catch(Exception e){
			// Exceptions from start() or from preparing the folder end up here and are reported as
			// onError, with isRecording left false.
			e.printStackTrace();
			if(mResponseCallback!=null)
				mResponseCallback.onError();
		}
	}                                                                                           

	public void stopRecording(){                                                                 
		// stop() throws when no valid audio was captured, for example when it is called right
		// after start(). That case is reported as onError instead of delivering the file path.
		boolean stopped = true;
		try{
			isRecording= false;                                                                       
			mRecorder.stop();       
		}catch(Exception e){
			e.printStackTrace();
			stopped = false;
		}
		try{                                                        
			// Release is attempted even after a failed stop, so the native recorder is freed in
			// either case.
			mRecorder.release();                                                                   
		}catch(Exception e){
			e.printStackTrace();
		}                                                                   
		mRecorder= null;                                                                          
		if(mResponseCallback!=null){
			if(stopped)
				mResponseCallback.onFinished(filePath + fileName);
			else
				mResponseCallback.onError();
		}
	} 
	
	public void stopRecordingNotSend(){                                                                 
		try{
			isRecording= false;                                                                       
			mRecorder.stop();       
		}catch(Exception e){
			e.printStackTrace();
		}
		try{                                                        
			mRecorder.release();                                                                   
		}catch(Exception e){
			e.printStackTrace();
		}                                                                   
		mRecorder= null;     
		// Removes the partial recording so that cancelled audio does not stay in the temp folder.
		try {            
            File file = new File(filePath + fileName);
            if (file.exists()) {
                     file.delete();
            }
	 	} catch (Exception e) {
            e.printStackTrace();
	 	}
	} 

	private boolean makeTempFile() {                                                                    
		boolean bRet = false;
		String sdStatus = Environment.getExternalStorageState();                                 
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){                                         
			Toast.makeText(appContext, "请检查或安装您的SD卡", Toast.LENGTH_SHORT).show();  
			return bRet;
		}
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath();                      
		filePath += "/temprecord/";                                                                
		File fileDir = new File(filePath);
		Log.e(tag, "fileDir = "+fileDir.getPath());
		if(fileDir != null){
			if(fileDir.exists()){
				try {
					// An existing folder is emptied, and passing false keeps the folder itself. As
					// a result, only the newest recording is left there.
					deleteFolderFile(fileDir.getPath(),false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				fileDir.mkdirs();
			}
		}
		
		                                                             
		// The name is "record", then a timestamp string from Utils, then ".3gpp". A leftover file
		// with the same name is deleted below so that recording starts from an empty file.
		fileName = "record" + Utils.dateTimeToString2(new Date()) + ".3gpp";                     

		File file = new File(filePath, fileName);                                                  

		if(file != null && file.exists()){
			file.delete();                                                                             
		}

		bRet = true;                                                                              

		return bRet;
	}     
	/**
	 * Deletes depth first, recursing into each subdirectory before deciding on the directory
	 * itself. A subdirectory is removed only if it is empty after its contents were handled, and
	 * the starting folder is removed only when deleteThisPath is true.
	 */
	private void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {// 处理目录
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                	deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                } else {// 目录
                        // A directory that still holds a file which failed to delete is left in
                        // place, and the walk continues without error.
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                                file.delete();
                        }
                }
            }
		}
	}                          
}
