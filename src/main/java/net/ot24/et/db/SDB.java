/*
 * Stores Serializable objects as files named by their key under the app's SDB files directory,
 * using Java object serialization. put writes or replaces a key's file, and get reads it back.
 * Neither method throws: failures are printed, and get returns null when the file is missing or
 * cannot be read. The key becomes a file name, so it must be valid as one.
 */
package net.ot24.et.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.ot24.et.utils.Runtimes;

/**
 * 一个Object数据库
 * 程序自身的配置较少而且非常重要使用这个可以保存比较重要的数据
 */
public class SDB {
	
	public static void put(String key,Serializable obj){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			//获取...../app/files/SDB/  如果没有SDB文件夹就先创建
			File sdbDir = Runtimes.getContext().getFileStreamPath("SDB");
			if(!sdbDir.exists())
				sdbDir.mkdirs();
			//获取...../app/files/SDB/key 如果存在就先删除
			File file = new File(sdbDir, key);
			// Removes any existing file first, so a new write replaces the old value.
			if(file.exists())
				file.delete();
			//开始写入序列化
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();//保存
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception during serialization:"+e);
		}
		finally{
			try {
				if(oos!=null)
					oos.close();
				if(fos!=null)
					fos.close();
			} catch (IOException e) {}
		}
	}

	
	/**
	 * Returns null when the key's file does not exist or reading fails. T is only an unchecked
	 * cast, so a wrong T surfaces as a ClassCastException at the caller.
	 */
	public static <T extends Serializable> T get(String key){
		Serializable re = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		File sdbDir = Runtimes.getContext().getFileStreamPath("SDB");//获取...../app/files/SDB路径
		File file = new File(sdbDir,key);
		try{
			if(!file.exists())
				return null;
			
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			re = (Serializable)ois.readObject();
		}
		catch (InvalidClassException e) {    //运行时类版本有差异则删除此文件
			// A stored object whose class no longer matches the running class is unreadable, so
			// its file is deleted and null is returned.
			file.delete();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(ois!=null)
					ois.close();
				if(fis!=null)
					fis.close();
			} catch (IOException e) {}
		}
		return (T) re;
	}

	
}
