/*
 * Resolves file paths against the class-path root directory and reads them as UTF-8 properties. A
 * missing or unreadable file surfaces as UncheckedIOException naming the path.
 */
package hisense.fdp.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * 读取类路径根目录下的配置文件
 */
public class PropertyUtil {

    /**
     * 类路径根目录，以"/"结尾
     */
    public String getRootClassLoaderPath() {
        try {
            // getResource("") gives the class-path root; going through toURI decodes escapes such
            // as %20 in the directory name.
            return new File(PropertyUtil.class.getClassLoader().getResource("").toURI()).getPath() + "/";
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读取环境配置文件 env.properties
     */
    public Properties loadEnvProperties() {
        return loadProperties("env.properties");
    }

    /**
     * 按相对于类路径根目录的路径读取配置文件
     */
    public Properties loadProperties(String path) {
        Properties properties = new Properties();
        // try-with-resources closes the reader; reading through a UTF-8 reader lets values hold
        // Chinese text, where Properties.load(InputStream) would read ISO-8859-1.
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(getRootClassLoaderPath() + path).toPath()), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("读取配置文件失败：" + path, e);
        }
        return properties;
    }
}
