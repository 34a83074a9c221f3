/*
 * Uploads one local file to a named target and keeps the stored name, group and URL from the
 * server's reply. The constructor checks the target name, the size limit and that the file exists.
 * save() calls uploadFile, which sends the target as field "c" and the file under its own name
 * through HttpUploader to baseUrl/apiVersion/upload. It then parses the JSON reply into the
 * fields.
 */
package cn.bmob;

import cn.bmob.util.BmobInit;
import cn.bmob.util.HttpUploader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BmobFile 上传文件，返回确认结果
 * 
 */
public class BmobFile {
	private String className = null;
	private File file;
	private String name;// 返回存储后的名称
	private String group;// 返回存储队列
	private String fileUrl;// 返回文件url路径
	
	public BmobFile() {
		
	}

	/**
	 * 
	 * @param theClassName
	 *            上传到哪里
	 * @param file
	 *            要上传的文件
	 * @throws BmobException 
	 */
	public BmobFile(String theClassName, File file) throws BmobException {
		this.name = null;
		this.group = null;
		this.fileUrl = null;

		// Checks run in order: blank name, then size above Bmob.maxFileSize, then existence. A
		// missing file has length 0, so it passes the size check and fails at the existence check.
		if (theClassName == null || "".equals(theClassName)){
			throw new BmobException(999, " The operation data table name can't for empty.");
		}else if (file.length() > Bmob.maxFileSize){
			throw new BmobException(999, " BmobFile File size must be less than 10M.");
		}else if (!file.exists()){
			throw new BmobException(999, " BmobFile File does not exist.");
		}else {
			this.className = theClassName;
			this.file = file;
		}
	}
	
	final void setName(String name) {
		this.name = name;
	}
	
	final void setGroup(String group) {
		this.group = group;
	}
	
	final void setFileUrl(String fileNameUrl) {
		this.fileUrl = fileNameUrl;
	}

	/**
	 * 获取文件名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取组名称
	 * 
	 * @return
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * 获取url地址
	 * 
	 * @return
	 */
	public String getFileNameUrl() {
		// If no upload has set fileUrl, the result ends in "/null".
		return BmobInit.sdkTag + "/" + fileUrl;
	}
	
	final String getFileUrl() {
		return fileUrl;
	}

	private boolean uploadFile() {
		boolean result = false;

		Map<String, String> stringParams = new HashMap<String, String>();
		stringParams.put("c", className);

		Map<String, File> fileparams = new HashMap<String, File>();
		fileparams.put(file.getName(), file);

		String str = null;
		try {
			str = HttpUploader.upload(BmobInit.baseUrl + "/" + BmobInit.apiVersion + "/upload", stringParams, fileparams);
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		if (str == null){
			return result;
		}else {
			JSONObject object = null;
			try {
				object = new JSONObject(str);
				
				JSONObject rObject = object.getJSONObject("r");
				// Success needs "filename" in the reply's "r" object, and then "url" and "group"
				// must also be present there, or a JSONException follows.
				if (rObject.has("filename")){
					String filename = rObject.getString("filename");
					String fileurl = rObject.getString("url");
					String group = rObject.getString("group");
					name = filename;
					this.group = group;
					fileUrl = fileurl;
				}else {
					// Without a filename, the result is the boolean "r" nested inside the "r"
					// object.
					return rObject.getBoolean("r");
				}
				
				result = true;
			} catch (JSONException e) {
				// 响应不是JSON时视为上传失败
				if (object != null) {
					try {
						result = object.getBoolean("r");
						name = null;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			return result;
		}
	}

	/**
	 * 上传文件
	 */
	public void save() throws BmobException {
		// A failed upload turns into a BmobException with code 999.
		if (!uploadFile()){
			throw new BmobException(999, " Save file fail.");
		}
	}
}
