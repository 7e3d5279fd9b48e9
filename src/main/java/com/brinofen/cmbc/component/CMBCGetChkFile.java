/*
 * Downloads a file from httpUrl with date appended and saves it, named date, inside the existing
 * directory FilePath. It returns 0 on success, and -1 if the directory is absent or any step
 * throws.
 */
package com.brinofen.cmbc.component;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CMBCGetChkFile {
	
	//参数定义 (配置文件中此组件标签的属性)
	public static String PARAMS_FilePath = "FilePath"; //文件存放根地址
	public static String PARAMS_date= "date"; //文件下载日期
	public static String PARAMS_httpUrl= "httpUrl"; //文件下载url
	//定义返回值
	public static int RETURNCODE_SUCCESS_0 = 0; //成功
	public static int RETURNCODE_FAILURE_N1 = -1; //失败

	public int execute(HiATLParam atlParam, HiMessageContext ctx)
			throws HiException {
		HiMessage message = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(message);
		try {
			
			String filePath = HiArgUtils.getStringNotNull(atlParam, PARAMS_FilePath);
 		    String date = HiArgUtils.getStringNotNull(atlParam, PARAMS_date);
 		    String httpUrl = HiArgUtils.getStringNotNull(atlParam, PARAMS_httpUrl);
 		    // Only existence is checked, so FilePath must already exist; nothing here creates it.
 		    File file = new File(filePath);
 	        if(!file.exists())// 判断文件是否存在
 	        {
 	        	log.info("msg1");
 	            return RETURNCODE_FAILURE_N1;
	        }
 	        // date is appended to httpUrl with no separator, so httpUrl must already end with
 	        // whatever should come before the date.
 	        try (InputStream in = new URL(httpUrl + date).openStream()) {// 下载对账文件,存为FilePath下以date命名的文件
 	        	// REPLACE_EXISTING lets a rerun for the same date overwrite the earlier download
 	        	// instead of failing.
 	        	Files.copy(in, new File(file, date).toPath(), StandardCopyOption.REPLACE_EXISTING);
 	        }
 	          
 	        
 		} catch (Exception e) {
 			// Network and IO errors come back as -1 rather than being rethrown as HiException.
 			e.printStackTrace();
 			return RETURNCODE_FAILURE_N1;
 		}
 		return RETURNCODE_SUCCESS_0;
 	}
	
	
	
}
