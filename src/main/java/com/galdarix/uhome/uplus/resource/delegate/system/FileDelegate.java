package com.galdarix.uhome.uplus.resource.delegate.system;

import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作
 */
public interface FileDelegate {

    /**
     * Paths are joined with a forward slash regardless of platform, so implementations must build
     * and split paths with this separator.
     */
    String SEPARATOR = "/";

    /**
     * Algorithm names follow the standard MessageDigest naming; a name the platform does not know
     * makes writeAndCalcHash and calcHash throw NoSuchAlgorithmException.
     */
    String HASH_ALGORITHM_MD5 = "MD5";
    /**
     * MD5 and SHA-1 are the two algorithms with dedicated methods; calcHash and writeAndCalcHash
     * accept any other name through the algorithm parameter.
     */
    String HASH_ALGORITHM_SHA1 = "SHA-1";

    /**
     * 复制文件directory中的预置文件至targetPath
     *
     * @param loader    预置文件加载器
     * @param directory 预置文件所在目录
     * @param targetPath   目标文件目录
     * @param scheduler 调度器
     * @return 是否复制成功
     */
    boolean copyDirectory(PresetFileLoader loader,String directory, String targetPath, UpResourceScheduler scheduler);

    /**
     * 复制文件
     *
     * @param loader    预置文件加载器
     * @param presetFilePath 预置文件所在目录
     * @param targetPath    目标文件目录
     * @return 是否复制成功
     */
    boolean copyFile(PresetFileLoader loader, String presetFilePath, String targetPath);

    /**
     * 复制文件
     *
     * @param sourcePath 原文件目录
     * @param targetPath    目标文件目录
     * @return 文件大小
     */
    long copy(String sourcePath, String targetPath) throws IOException;


    /**
     * 判断文件/文件夹是否存在
     *
     * @param path 文件/文件夹路径
     */
    boolean exists(String path);

    /**
     * 创建文件夹/过渡文件夹
     * 如directory:CacheDir/aaa/bbb/ccc
     * 创建aaa,bbb,ccc三个文件夹
     *
     * @param path 路径
     * @return 是否创建成功
     */
    boolean mkdirs(String path);

    /**
     * 删除文件(夹)
     */
    boolean delete(String path);

    /**
     * 文件/文件夹重命名
     */
    boolean rename(String oldPath, String newPath);

    /**
     * 写文件
     *
     * @param is   输入流
     * @param path 文件存储路径
     */
    long writeTo(InputStream is, String path) throws IOException;

    /**
     * 写文件并计算MD5
     *
     * @param is   输入流
     * @param path 文件存储路径
     * @throws IOException
     */
    String writeAndCalcMD5(InputStream is, String path) throws IOException;

    /**
     * 写文件并计算SHA1
     *
     * @param is   输入流
     * @param path 文件存储路径
     * @throws IOException
     */
    String writeAndCalcSHA1(InputStream is, String path) throws IOException;

    /**
     * 写文件并计算HASH
     *
     * @param is   输入流
     * @param path 文件存储路径
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    String writeAndCalcHash(InputStream is, String path, String algorithm) throws NoSuchAlgorithmException, IOException;

    /**
     * 获取父路径
     *
     * @param path 文件/文件夹路径
     * @return 父文件夹路径
     */
    String getParentPath(String path);

    /**
     * 获取文件名
     *
     * @param path 文件/文件夹路径
     */
    String getFilename(String path);

    /**
     * 是否为文件
     *
     * @param path 文件路径
     */
    boolean isFile(String path);

    /**
     * 是否为文件夹
     *
     * @param path 文件夹路径
     */
    boolean isDirectory(String path);

    /**
     * 列出根路径下的所有文件(夹)路径
     *
     * @param rootPath 根路径
     */
    String[] listSubPaths(String rootPath);

    /**
     * 列出根路径下的所有文件(夹)名
     *
     * @param rootPath 根路径
     */
    String[] listSubNames(String rootPath);

    /**
     * 解压zip文件
     *
     * @param zipFilePath   zip文件所在目录
     * @param targetDirPath 解压目标文件夹
     */
    boolean unzip(String zipFilePath, String targetDirPath);

    /**
     * 获取资源大小
     *
     * @return 资源大小
     */
    long getFileSizeBytes(String path);

    /**
     * 计算资源md5值
     *
     * @throws IOException
     */
    String calcMD5(String filePath) throws IOException;

    /**
     * 计算资源sha1值
     *
     * @throws IOException
     */
    String calcSHA1(String filePath) throws IOException;

    /**
     * 计算资源hash值
     *
     * @throws IOException
     */
    String calcHash(String filePath, String algorithm) throws NoSuchAlgorithmException, IOException;
}
