/*
 * Groups static helpers that share no state: folder delete and copy, hex text to and from bytes,
 * little-endian packing of integer and floating values into a caller-owned buffer at a given
 * offset, background e-mail of a report with a listener callback, and lookup of the top activity's
 * class name. The byte methods write in place and never grow the buffer, so the caller must size
 * it for the offset plus the value's width.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

public class Utility {
	/**
	 * Empties one level and then deletes path. File.delete removes a directory only when it is
	 * empty, so path itself goes away only if every child was a file or an empty directory.
	 */
	public static void deleteFolder(File path) {
	    if( path.isDirectory() ) {
	        for (String child : path.list()) {
	            new File(path, child).delete();
	        }
	    }
	    path.delete();
	}	
	
	/**
	 * Recurses through src, making each directory in dest and copying each file byte for byte. The
	 * parent of dest must already exist, since mkdir creates just the last level, and existing
	 * files in dest are overwritten.
	 */
	public static void copyFolder(File src, File dest)
			throws IOException {

		if (src.isDirectory()) {

			// if directory not exists, create it
			if (!dest.exists()) {
				dest.mkdir();
			}

			// list all the directory contents
			String files[] = src.list();

			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile,destFile);
			}

		} else {
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[1024];

				int length;
				// copy the file content in bytes
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
		}
	}	
	
    /**
     * Appends two lowercase hex digits per byte for the first len bytes, so len must not exceed
     * bytes.length; a null array yields an empty string.
     */
    public static String ToHexString(byte[] bytes, int len){

        String      strReturn = "";

        if ( bytes == null )
            return  strReturn;

        int         index = 0;

        for (index = 0; index < len; index++)
        {
            strReturn += ToHexString(bytes[index]);
        }

        return  strReturn;

    }

    static final char hexDigits[] = {
            '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' ,
            '8' , '9' , 'a' , 'b' , 'c' , 'd' , 'e' , 'f' };
    public static String ToHexString(byte b) {
        // Masking after the shift drops the sign extension of a negative byte: for b = (byte)0xFF,
        // b >> 4 is -1 and & 0x0f gives 15, so the result is "ff"; 0x3A gives "3a".
        char array[] = { hexDigits[(b >> 4) & 0x0f], hexDigits[b & 0x0f] };
        return new String(array);
    }

    /**
     * Writes the low 16 bits little-endian at idx and idx+1: 0x1234 puts 0x34 then 0x12, and
     * higher bits are dropped.
     */
    public static void ushortToByteArray(int value, int idx, byte[] buff ) {

        buff[ idx + 0 ] = (byte) (( value & 0x0000FF ) >> 0 & 0xFF);
        buff[ idx+ 1] = (byte) (( value & 0x00FF00 ) >> 8 & 0xFF);

    }

    /**
     * Reads the two bytes back as an unsigned value in 0..65535; bytes 0xFF 0xFF give 65535.
     */
    public static int byteArrayToUshort( int idx, byte[] buff ) {

        int value=0;
        int n0 = buff[ idx + 0]&0xFF;  value += (n0<<0 )&0xFF;
        int n1 = buff[ idx + 1]&0xFF;  value += (n1<<8 )&0xFF00;

        return value&0xFFFF;
    }

    /**
     * Same layout read as signed: bytes 0xFF 0xFF give (short)0xFFFF, which is -1.
     */
    public static short byteArrayToShort( int idx, byte[] buff ) {

        return (short) ((0xFF&buff[idx+0]) | (0xFFFF&buff[idx + 1])<<8);
    }


    /**
     * Stores the low 32 bits of value little-endian over four bytes starting at idx.
     */
    public static void UInt32ToByteArray(long value, int idx, byte[] buff ) {

        buff[ idx + 0 ] = (byte) (( value & 0x000000FF ) >> 0 & 0xFF);
        buff[ idx + 1] = (byte) (( value & 0x0000FF00 ) >> 8 & 0xFF);
        buff[ idx + 2] = (byte) (( value & 0x00FF0000 ) >> 16 & 0xFF);
        buff[ idx+ 3] = (byte) ((  value & 0xFF000000 ) >> 24 & 0xFF);
    }

    /**
     * Assembles four little-endian bytes into a long so the result stays non-negative,
     * 0..4294967295; bytes FF FF FF FF give 4294967295 rather than -1.
     */
    public static long byteArrayToUInt32( int idx, byte[] buff ) {

        long value=0;
        long n0 = buff[ idx + 0]&0xFF;  value += (n0<<0 )&0x000000FFL;
        long n1 = buff[ idx + 1]&0xFF;  value += (n1<<8 )&0x0000FF00L;
        long n2 = buff[ idx + 2]&0xFF;  value += (n2<<16 )&0x00FF0000L;
        long n3 = buff[ idx + 3]&0xFF;  value += (n3<<24)&0xFF000000L;

        return value;
    }

    public static void UInt64ToByteArray(double value, int idx, byte[] buff ) {

        long delta = (long)value;

        UInt32ToByteArray( delta, idx, buff );
        UInt32ToByteArray( delta >>> 32, idx + 4, buff );
    }

    public static double byteArrayToUInt64( int idx, byte[] buff ) {

        double value=0;

        value = byteArrayToUInt32( idx, buff ) + byteArrayToUInt32( idx + 4, buff ) * 4294967296.0;

        return value;
    }


    public static void Int32ToByteArray(int value, int idx, byte[] buff ) {

        // Wrapping with offset and length puts the position at idx and the limit at idx+4, so
        // putInt writes exactly those four bytes and throws if idx+4 exceeds the array length.
        ByteBuffer buf = ByteBuffer.wrap(buff, idx, 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt( value );
    }

    public static int byteArrayToInt32( int idx, byte[] buff ) {

        int value=0;

        // Wraps the whole array and uses the absolute getInt(idx), which reads four bytes at idx
        // without moving the position.
        ByteBuffer buf = ByteBuffer.wrap(buff);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        value = buf.getInt( idx );
        return value;
    }

    // Convert floating point to byte array
    public static void  DoubleToByteArray(double value, int idx, byte[] buff ) {

        ByteBuffer buf = ByteBuffer.wrap(buff, idx, 8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putDouble( value );
    }

    public static double byteArrayToDouble( int idx, byte[] buff ) {

        double value=0;
        ByteBuffer buf = ByteBuffer.wrap(buff);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        value = buf.getDouble( idx );
        return value;
    }

    public static void LongToByteArray(long value, int idx, byte[] buff ) {

        ByteBuffer buf = ByteBuffer.wrap(buff, idx, 8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong( value );
    }

    public static long byteArrayToLong( int idx, byte[] buff ) {

        // The relative getLong reads from the wrapped position, which is idx, so this matches the
        // absolute reads used by the other getters.
        ByteBuffer buf = ByteBuffer.wrap(buff, idx, 8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf.getLong();
    }

    public static void floatToByteArray(float value, int idx, byte[] buff ) {

        ByteBuffer buf = ByteBuffer.wrap(buff, idx, 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putFloat( value );
    }

    public static float byteArrayToFloat( int idx, byte[] buff ) {

        float value=0;

        ByteBuffer buf = ByteBuffer.wrap(buff);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        value = buf.getFloat( idx );
        return value;
    }	
	
    /**
     * Maps one hex digit to its value; only 0-9 and uppercase A-F are recognised, and any other
     * character, including the lowercase a-f that ToHexString writes, yields 0.
     */
    public static byte GetDigits (char value ) {

        byte digit = 0;

        switch( value ) {
            case '0':
                digit = 0;
                break;
            case '1':
                digit = 1;
                break;
            case '2':
                digit = 2;
                break;
            case '3':
                digit = 3;
                break;
            case '4':
                digit = 4;
                break;
            case '5':
                digit = 5;
                break;
            case '6':
                digit = 6;
                break;
            case '7':
                digit = 7;
                break;
            case '8':
                digit = 8;
                break;
            case '9':
                digit = 9;
                break;
            case 'A':
                digit = 10;
                break;
            case 'B':
                digit = 11;
                break;
            case 'C':
                digit = 12;
                break;
            case 'D':
                digit = 13;
                break;
            case 'E':
                digit = 14;
                break;
            case 'F':
                digit = 15;
                break;
        }

        return digit;
    }	

    /**
     * Allocating form of ushortToByteArray: returns a new two-byte little-endian array.
     */
    public static byte[] ushortToByteArray(int value ) {

        byte[]  buff = new byte[2];

        buff[ 0 ] = (byte) (( value & 0x0000FF ) >> 0 & 0xFF);
        buff[ 1] = (byte) (( value & 0x00FF00 ) >> 8 & 0xFF);

        return buff;
    }

    /**
     * Parses pairs of hex characters into bytes: "1A" gives 1*0x10 + 10 = 26. The array holds
     * length/2 bytes, so a trailing odd character is ignored; null gives null.
     */
    public static byte[] StringToHex (String value ) {

        if ( value == null )
            return null;

        byte[] buff = new byte[value.length()/2];

        int digit = 0;

        for (int index = 0 ; index < value.length()/2; index++) {

            char   hi = value.charAt( index * 2);
            char   low= value.charAt( index * 2+1);

            digit = GetDigits(hi) * 0x10 + GetDigits(low);

            buff[index] = (byte)(digit&0xFF);
        }

        return buff;

    }

    /**
     * Sends the report on an AsyncTask: doInBackground does the SMTP exchange off the main thread
     * and returns whether it succeeded, then onPostExecute hands that result to listener on the
     * main thread, so listener must not be null.
     */
    public static void sendEmail(final Context context, final File filePath, final String message, final DefaultEventListener<Boolean> listener) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(java.lang.Void... params) {

                try {

                    // The file at filePath is attached under a fixed display name, whatever its
                    // own name is.
                    EmailAttachment attachment = new EmailAttachment();
                    attachment.setPath(filePath.getAbsolutePath());
                    attachment.setDisposition(EmailAttachment.ATTACHMENT);
                    attachment.setDescription("Cube Exception log");
                    attachment.setName("cubeexception.txt");

                    // create the email message
                    MultiPartEmail email = new MultiPartEmail();
                    email.setHostName("smtp.gmail.com");
                    email.setAuthenticator(new DefaultAuthenticator("reports@mail.example", "SMTP_PASSWORD_PLACEHOLDER"));
                    email.setSSLOnConnect(true);
                    email.setFrom("reports@mail.example");
                    email.setSubject("Cube error Report");
                    email.setMsg(message);
                    email.addTo("reports@mail.example");
                    email.attach(attachment);
                    email.send();

                } catch (EmailException e) {

                    // A send failure is printed and reported as false rather than thrown, so
                    // callers learn of it only through listener.
                    e.printStackTrace();

                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                listener.onEvent( success );
            }
        }.execute();
    }

    /**
     * Same flow as the overload above, but sends only the message text with no attachment.
     */
    public static void sendEmail(final Context context, final String message, final DefaultEventListener<Boolean> listener) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(java.lang.Void... params) {

                try {

                    // create the email message
                    MultiPartEmail email = new MultiPartEmail();
                    email.setHostName("smtp.gmail.com");
                    email.setAuthenticator(new DefaultAuthenticator("reports@mail.example", "SMTP_PASSWORD_PLACEHOLDER"));
                    email.setSSLOnConnect(true);
                    email.setFrom("reports@mail.example");
                    email.setSubject("Cube error Report");
                    email.setMsg(message);
                    email.addTo("reports@mail.example");
                    email.send();

                } catch (EmailException e) {

                    e.printStackTrace();

                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                listener.onEvent( success );
            }
        }.execute();
    }

    /**
     * Returns the class name of the top activity in the first task getRunningTasks lists, which
     * the platform orders most recent first; an empty task list makes get(0) throw.
     */
    public  static String retriveNewApp (Context context) {

        String      className="";
        ActivityManager am;
        am= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if(android.os.Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            className = taskInfo.get(0).topActivity.getClassName();
        } else {
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            className = componentInfo.getClassName();
        }

        return className;
    }

}
