/*
 * Checks PcmlOverlayHandler, which reads a byte buffer as the fields of a struct from the document
 * pcml.overlay. It reads values by name and an array child by index, and it fails on a missing
 * count field, an unknown struct and an unsupported type. handler starts the host and builds a new
 * document on a new AS400 object on each call.
 */
package com.seldabex.common.as400.pcml;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Float8;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.Host;
import com.seldabex.common.as400.pcml.overlay.PcmlOverlay;
import com.seldabex.common.as400.pcml.overlay.PcmlOverlayHandler;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.junit.Test;

public class OverlayTest {

    static PcmlOverlayHandler handler() throws Exception {
        Host.start();
        AS400 system = new AS400("localhost", "tester", "secret");
        return new PcmlOverlayHandler(new ProgramCallDocument(system, "pcml.overlay"), system);
    }

    @Test
    public void bufferIsReadByNameAndIndex() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {9, 9, 9}); // before the record
        // The buffer is written field by field: a 4-byte integer 5, the text HELLO in 5 characters
        // of CCSID 37, a 2-byte -7, a packed 12345.67 with 7 digits and 2 decimals, a zoned 42, an
        // 8-byte float 2.5, two raw bytes, then a count of 2 and two lines, each a 6-character SKU
        // and a 4-byte unit count.
        b.write(new AS400Bin4().toBytes(5));
        b.write(new AS400Text(5, 37).toBytes("HELLO"));
        b.write(new AS400Bin2().toBytes((short) -7));
        b.write(new AS400PackedDecimal(7, 2).toBytes(new BigDecimal("12345.67")));
        b.write(new AS400ZonedDecimal(5, 0).toBytes(new BigDecimal("42")));
        b.write(new AS400Float8().toBytes(2.5d));
        b.write(new byte[] {1, 2});
        // This count of 2 sets how many lines elements are read, so index 2 is past the end.
        b.write(new AS400Bin4().toBytes(2));
        for (int i = 1; i <= 2; i++) {
            b.write(new AS400Text(6, 37).toBytes("SKU00" + i));
            b.write(new AS400Bin4().toBytes(10 * i));
        }
        // The offset 3 skips the three leading bytes, so the record's length is the buffer size
        // minus 3.
        PcmlOverlay record = handler().parseOverlay("record", b.toByteArray(), 3);

        assertEquals(b.size() - 3, record.getLength());
        assertEquals("HELLO", record.getStrValue("name"));
        assertEquals(-7, record.getIntValue("qty"));
        assertEquals(new BigDecimal("12345.67"), record.getValue("price"));
        assertEquals(new BigDecimal("42"), record.getValue("code"));
        assertEquals(2.5d, record.getValue("rate"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) record.getValue("flags"));
        // getChild(1) is the second line, because indexes start at zero, so its SKU is SKU002 and
        // its units are 2 * 10 = 20.
        PcmlOverlay second = (PcmlOverlay) record.getChild("lines").getChild(1);
        assertEquals("SKU002", second.getStrValue("sku"));
        assertEquals(20, second.getIntValue("units"));
        // A name with no field in the struct gives null rather than an exception.
        assertNull(record.getValue("nothing"));
        try {
            record.getChild("lines").getChild(2);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Not an array, or index is out of bound", e.getMessage());
        }
    }

    @Test
    public void missingCountFieldUnknownStructAndUnsupportedType() throws Exception {
        PcmlOverlayHandler handler = handler();
        try {
            // The lost struct refers to a field nbrAfter that the document lacks, and the error
            // names it.
            handler.parseOverlay("lost", new byte[20]);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("<data> element named 'nbrAfter' not found in document.", e.getMessage());
        }
        try {
            handler.parseOverlay("nowhere", new byte[20]);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Cannot find the struct nowhere", e.getMessage());
        }
        try {
            // A field of type date has no supported conversion.
            handler.parseOverlay("dated", new byte[20]);
            fail();
        } catch (PcmlCallException e) {
            assertEquals("Unsupported data type: date", e.getMessage());
        }
    }
}
