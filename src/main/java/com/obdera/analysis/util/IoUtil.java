/*
 * Small stream helpers: one reads a whole stream into memory, the other reports a file's size as a
 * boxed long.
 */
package com.obdera.analysis.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IoUtil {
    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the input stream for the
     * caller.
     */
    public static byte[] readBytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 0;
        byte[] bytes = new byte[1024];
        while ((length = in.read(bytes)) != -1) {
            out.write(bytes, 0, length);
        }
        in.close();
        out.flush();
        out.close();
        return out.toByteArray();
    }
    
    //获取文件大小
    public static Long fileSize(File file){
      try {
         // A missing file or any exception yields 0; otherwise the size is what available()
         // reports on a freshly opened stream.
         if (file.exists())
        {
         FileInputStream fis = new FileInputStream(file);
         Long FileS= (long) fis.available();
         fis.close();
         return FileS;
         }
        }
     catch (Exception e)
       {
        e.printStackTrace();
       }
    return 0L;
   }
}
