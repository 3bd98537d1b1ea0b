/*
 * Describes a downloadable skin and where its file lives on the device. The full constructor
 * derives fileName from the MD5 of downloadUrl's bytes, and getFile() joins that name onto the
 * app's "skin" directory, so two skins with the same URL map to the same file.
 */
package net.ot24.et.logic.entity.serializable;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import net.ot24.et.utils.MD5;

public class Skin implements Serializable{
	private static final long serialVersionUID = 1L;
	 /**
	  * Starts at -1; only setProgress changes it.
	  */
	 int progress=-1; 

	public Skin() {
		super();
	}
	public Skin(String img, String downloadUrl, String markImg,
			String mark2Img, String info, String type,String needvip,String download0) {
		super();
		this.img = img;
		this.downloadUrl = downloadUrl;
		this.markImg = markImg;
		this.mark2Img = mark2Img;
		this.info = info;
		this.type = type;
		// downloadUrl must be non-null here, or getBytes() throws NullPointerException. Changing
		// downloadUrl later through its setter leaves fileName as it was.
		this.fileName = MD5.getMD5(downloadUrl.getBytes());
		this.needvip=needvip;
		this.download0=download0;	
	}
	public String getDownload0() {
		return download0;
	}
	public void setDownload0(String download0) {
		this.download0 = download0;
	}
	String needvip;
	public String getNeedvip() {
		return needvip;
	}
	public void setNeedvip(String needvip) {
		this.needvip = needvip;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public File getFile(Context context){
		 // getFileStreamPath resolves "skin" inside the app's private files directory; the
		 // directory is not created here.
		 File skinFile = context.getFileStreamPath("skin");
		 File f=new File(skinFile,fileName); 
		 return f;
	}
	String img;
	String downloadUrl;
	String markImg;
	String mark2Img;
	String info;
	String type;
	String fileName;
	String download0;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getMarkImg() {
		return markImg;
	}
	public void setMarkImg(String markImg) {
		this.markImg = markImg;
	}
	public String getMark2Img() {
		return mark2Img;
	}
	public void setMark2Img(String mark2Img) {
		this.mark2Img = mark2Img;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
}
