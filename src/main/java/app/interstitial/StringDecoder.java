package app.interstitial;

public abstract class StringDecoder
{   
    // Decodes a hex string, XOR-ing each byte with the key doubled up to the needed length.
    public static String decodeHexXor(final String s)
    {
        final StringBuilder sb = new StringBuilder();
        String key;
        for (key = ""; key.length() < s.length() / 2; key += key) {}
        for (int i = 0; i < s.length(); i += 2) {
            final int value = Integer.parseInt(s.substring(i, i + 2), 16);
            sb.append((char) (value ^ key.charAt(i / 2)));
        }
        return sb.toString();
    }
    
    public static final int[] xorKeys =  {

    };
    
}
