/*
 * Converts an object to bytes with Java serialization and back, so a definition list can be kept
 * as a cached byte array. Both methods return null instead of throwing when conversion fails.
 */
package gaurav.lookup.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerialDeSerial {

    public static byte[] serializeObjects(Object object) {
        byte[] returnArr = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ObjectOutput objectOutput = null;
            try {
                objectOutput = new ObjectOutputStream(outputStream);
                objectOutput.writeObject(object);
                // flush pushes the stream's buffered data into outputStream before toByteArray
                // reads it; without it the array could be incomplete.
                objectOutput.flush();
                returnArr=outputStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                outputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return returnArr;
    }

    public static Object deSerializeObject(byte[] byteArray) {
        Object object = null;
        // A null array skips decoding and returns null, as do a corrupt stream and an unknown
        // class; callers cast the result themselves.
        if(byteArray!=null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
            ObjectInput objectInput = null;
            try {
                objectInput = new ObjectInputStream(bis);
                object = objectInput.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (objectInput != null) {
                        objectInput.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return object;
    }
}
