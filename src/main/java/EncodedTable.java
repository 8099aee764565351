import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

/**
 * Maps characters to codes through a per-name table read from a "/name.enc" resource.
 */
public final class EncodedTable
{

    private String table = new String();

    public EncodedTable(String name)
    {

        try
        {
            InputStream stream = getClass().
            getResourceAsStream("/" + name + ".enc");
            DataInputStream in = new DataInputStream(stream);
            try
            {
                // Reads two-byte chars until end of stream; any other failure leaves the table
                // empty.
                while (true)
                    table += in.readChar();
            }
            catch (EOFException eofe)
            {
         System.out.println("Charset:" + name + " " + table);
                in.close();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public final char decodeChar(int code)
    {
        // Codes below 128 are plain chars; a code maps to table position code-127, so 128 reads
        // position 1.
        return (code<128)?(char)code:table.charAt(code-127);
    }
    public final int encodeChar(char c)
    {
        // Position 0 has no code, so the search starts at 1; a char missing from the table gives
        // indexOf -1, so it encodes as 126.
        if (c<128)return c;
        return  table.indexOf(c, 1)+127;
    }
}
