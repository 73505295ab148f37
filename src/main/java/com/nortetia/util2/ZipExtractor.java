/*
 * Unpacks every entry of a zip archive under a target directory. An entry name with a ".." path
 * segment stops extraction with an IOException. Names are re-decoded as GB2312 from their
 * ISO-8859-1 bytes before paths are built, and the ".." check covers both the raw and the
 * re-decoded forms. Returns 0 once every entry is written, and other failures propagate as
 * IOException.
 */
package com.nortetia.util2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
   /**
    * Directory entries are joined to targetDir by plain string concatenation, so targetDir should
    * end with a path separator.
    */
   public static int extractZip(File zip, String targetDir) throws IOException {
      ZipFile zipFile = new ZipFile(zip);
      Enumeration entries = zipFile.entries();
      byte[] buffer = new byte[1024];

      while(entries.hasMoreElements()) {
         ZipEntry entry = (ZipEntry)entries.nextElement();
         // Entries are checked one at a time, so entries before a rejected one are already written
         // to disk.
         if(!isContainedName(entry.getName())) {
            zipFile.close();
            throw new IOException("Invalid zip entry name: " + entry.getName());
         }

         if(entry.isDirectory()) {
            // entry names are re-decoded as GB2312
            String dirPath = (new String((targetDir + entry.getName()).getBytes("8859_1"), "GB2312")).toString();
            (new File(dirPath)).mkdirs();
         } else {
            File target = buildEntryFile(targetDir, entry.getName());
            // An existing file at the target path is overwritten.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));

            int read;
            while((read = in.read(buffer, 0, 1024)) != -1) {
               out.write(buffer, 0, read);
            }

            in.close();
            out.close();
         }
      }

      zipFile.close();
      return 0;
   }

   private static boolean isContainedName(String entryName) throws UnsupportedEncodingException {
      String decoded = new String(entryName.getBytes("8859_1"), "GB2312");
      for(String name : new String[]{entryName, decoded}) {
         // Splits on both slash and backslash and matches whole segments only. "a\..\b" is
         // rejected, while "a..b" passes.
         for(String part : name.split("[/\\\\]")) {
            if(part.equals("..")) {
               return false;
            }
         }
      }

      return true;
   }

   private static File buildEntryFile(String baseDir, String entryName) {
      String part = null;
      // File entries are split on "/" only when building the path.
      String[] parts = entryName.split("/");
      File file = new File(baseDir);
      if(parts.length > 1) {
         // Every segment except the last is a directory. A segment that cannot be re-decoded is
         // used as it stands.
         for(int i = 0; i < parts.length - 1; ++i) {
            part = parts[i];

            try {
               part = new String(part.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            file = new File(file, part);
         }

         // Parent directories must exist before extractZip opens a FileOutputStream on the result.
         if(!file.exists()) {
            file.mkdirs();
         }
      }

      // the last part is the file itself, also for entries at the archive root
      if(parts.length > 0) {
         try {
            part = parts[parts.length - 1];
            part = new String(part.getBytes("8859_1"), "GB2312");
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         // For example, base "/sdcard/t" with entry "img/icon.png" gives /sdcard/t/img/icon.png,
         // and a root entry "a.png" gives /sdcard/t/a.png.
         file = new File(file, part);
      }

      return file;
   }
}
