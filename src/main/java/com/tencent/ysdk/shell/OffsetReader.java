/*
 * Decodes a signed offset stored as eight little-endian bytes whose top bit is the sign, and
 * rejects magnitudes that need more than 31 bits.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.InputStream;

class OffsetReader {
   // Reads an 8-byte little-endian offset whose top bit carries the sign.
   public static int readOffset(InputStream inputStream) throws IOException {
      byte[] buffer = new byte[8];
      int bytesRead = 0;
      int n;
      // Loops because read may return fewer bytes than asked; it stops at end of stream or on a
      // zero return.
      while(bytesRead < 8 && (n = inputStream.read(buffer, bytesRead, 8 - bytesRead)) > 0) {
         bytesRead += n;
      }
      if(bytesRead < 8) {
         throw new IOException("Could not read offset.");
      } else {
         int offset = 0;

         for(int i = 7; i >= 0; --i) {
            offset = offset * 256 + (buffer[i] & 255);
         }

         // The loop keeps only bytes 0 to 3, so bytes 4 to 6 and the low seven bits of byte 7 must
         // be zero. For example, byte 0 = 16 and byte 7 = 128 give -16.
         if(offset < 0 || (buffer[4] | buffer[5] | buffer[6] | buffer[7] & 127) != 0) {
            throw new IOException("Integer overflow: 64-bit offsets not supported.");
         } else {
            return (buffer[7] & 128) != 0?-offset:offset;
         }
      }
   }
}
