package com.gartenix.homebar.utils;

/**
 * 对SD卡文件的访问
 * 
 */
public interface TempFilesFacade {
	
	/**
	 * 	删除临时文件
	 * @param path
	 * 			临时文件的路径
	 * @throws Exception
	 */
	void deleteTempFile(String path) throws Exception;
	
	/**
	 * 判断一个文件是否存在
	 * @param path
	 * @return	路径存在的情况下，返回true.
	 * @throws Exception
	 */
	boolean isFileExist(String path) throws Exception;
	
    /**
     * 保存一个临时文件
     * @param path
     * 			当前临时文件夹所在的完整目录
     * @param filename
     * 			文件名的名字，包括类型后缀
     * @param filecontent
     * 			文件的内容
     * @return
     * @throws Exception
     */
	boolean saveTempFile(String path,String filename,String filecontent) throws Exception;
	
	/**
	 * 读取一个临时文件
	 * @param path
	 * 			文件路径，包括文件名
	 * @return
	 * 			返回文件读取的内容
	 * @throws Exception 
	 */
	String readTempFile(String path) throws Exception;
	
}
