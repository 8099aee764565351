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
    public final char decodeChar(int j)
    {
        // Codes below 128 are plain chars; code c maps to table position c-127, so 128 reads
        // position 1.
        return (j<128)?(char)j:table.charAt(j-127);
    }
    public final int encodeChar(char j)
    {
        // Position 0 has no code, so the search starts at 1; a char missing from the table gives
        // indexOf -1, so it encodes as 126.
        if (j<128)return (char)j;
        return  table.indexOf(j, 1)+127;
    }
}
