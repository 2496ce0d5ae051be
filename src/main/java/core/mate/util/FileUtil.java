/*
 * Copies one file to another path, with an option not to overwrite, creating the parent directory
 * first.
 */
package core.mate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public final class FileUtil{
	
	private FileUtil(){ }
	
	/**
	 * 把src的内容复制到dst，必要时建立dst的目录
	 *
	 * @param overwrite dst已存在时是否覆盖
	 * @return 是否写入了dst。dst已存在且不允许覆盖时为false
	 */
	public static boolean saveAs(File src, File dst, boolean overwrite) throws IOException{
		// Returns false before touching anything when dst exists and overwrite is false.
		if(dst.exists()&&!overwrite) return false;
		File dir=dst.getParentFile();
		// A dst without a parent path, such as a bare name, skips directory creation.
		if(dir!=null&&!dir.isDirectory()&&!dir.mkdirs()) throw new IOException("无法创建目录 "+dir);
		InputStream in=new FileInputStream(src);
		try{
			OutputStream out=new FileOutputStream(dst);
			try{
				byte[] buffer=new byte[8192];
				int len;
				while((len=in.read(buffer))!=-1){
					out.write(buffer, 0, len);
				}
			}finally{
				out.close();
			}
		}finally{
			in.close();
		}
		return true;
	}
}
