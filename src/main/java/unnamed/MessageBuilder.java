/*
 * Builds byte arrays for messenger packets made of a fixed header followed by a body of key/value
 * text pairs. buildPacket does the header and body encoding. The other builders fill parallel key
 * and value arrays with fixed numeric keys, pick a service code and pass both to it, except
 * buildLogoffPacket, which writes only a header. Every method is static, and the only state they
 * share is the separator bytes.
 */
package unnamed;

public final class MessageBuilder {

  /**
   * Written after every key and every value; the body length in buildPacket adds 4 per pair
   * because this array holds two bytes.
   */
  private static byte separator[] = {(byte)0xc0, (byte)0x80};

  //Construct message packet
  public static byte[] buildPacket(short ver, short svc, int status, int session, String keys[], String values[]){

    byte id[] = new String("YMSG").getBytes();
    byte version[] = Buddy.shortToBytes((short)0x000F);
    byte service[] = Buddy.shortToBytes(svc);
    byte statusBytes[] = Buddy.intToBytesBig(status);
    byte sessionBytes[] = Buddy.intToBytesLittle(0x00000000);

    byte vendor[] = Buddy.shortToBytes((short)0x00);

    // Body length per pair is the key bytes plus the value bytes plus two 2-byte separators; for
    // example, key "13" with value "1" gives 2 + 1 + 4 = 7. keys and values must be parallel
    // arrays with no null entries, and values must be at least as long as keys.
    int length = 0, x;
    for(int i = 0; i < keys.length; i++){
        length = length + keys[i].getBytes().length + values[i].getBytes().length + 4;

    }
    // The cast keeps only the low 16 bits, so a body longer than 65535 bytes is written with a
    // wrapped length, though the array still holds every byte.
    short length1 = (short)length;

    byte length2[] = Buddy.shortToBytes(length1);

    // packetlength uses the int length, not the truncated short, so the array always fits the
    // whole body.
    int packetlength = id.length + version.length + service.length + statusBytes.length + sessionBytes.length + length + length2.length + vendor.length;
    byte packet[] = new byte[packetlength];

    int index = 0, j;

    // Header bytes are copied in this order: id, version, vendor, body length, service, status,
    // session. Moving a loop changes the layout of every packet.
    for(j = 0; j < id.length; j++){
             packet[index] = id[j];
             index++;
    }

    for(j = 0; j < version.length; j++){
             packet[index] = version[j];
             index++;
    }

    for(j = 0; j < vendor.length; j++){
             packet[index] = vendor[j];
             index++;
    }

    for(j = 0; j < length2.length; j++){
             packet[index] = length2[j];
             index++;
    }

    for(j = 0; j < service.length; j++){
             packet[index] = service[j];
             index++;
    }

    for(j = 0; j < statusBytes.length; j++){
             packet[index] = statusBytes[j];
             index++;
    }

    for(j = 0; j < sessionBytes.length; j++){
             packet[index] = sessionBytes[j];
             index++;
    }

    for(x = 0; x < keys.length; x++){
            byte  key[] = keys[x].getBytes();
            for(j = 0; j < key.length; j++){
              packet[index] = key[j];
              index++;
            }

            for(j = 0; j < separator.length; j++){
              packet[index] = separator[j];
              index++;
            }

            // An empty value contributes no bytes, which matches its zero count in length, so that
            // pair is just the key and two separators.
            if(values[x].equals("")){
            }
            else{
              byte  value[] = values[x].getBytes();

              for(j = 0; j < value.length; j++){
                packet[index] = value[j];
                index++;
              }
            }

            for(j = 0; j < separator.length; j++){
              packet[index] = separator[j];
              index++;
            }
    }


    return packet;

  }

  //Construct login packet
  public static byte[] buildLoginPacket(String nick, String pass, String challenge, int status){

    try{

      // auth must hold at least two strings; its first two go under keys 6 and 96.
      String auth[] = AuthCrypto.computeResponse(pass, challenge);
      String key[] = new String[6];
      String value[] = new String[6];

      key[0] = "0";
      value[0] = nick;
      key[1] = "6";
      value[1] = auth[0];
      key[2] = "96";
      value[2] = auth[1];
      key[3] = "1";
      value[3] = nick;
      key[4] = "244";
      value[4] = "2097087";
      key[5] = "135";
      value[5] = "8.1.0.421";

      // The status argument becomes the header status field rather than a body pair.
      byte output[] = buildPacket((short)0x000F, (short)0x0054, status, 0, key, value);

      return output;
    }
    catch(Exception e){System.out.println(e);}

    // Any exception from computing the response or building the packet is printed and turned into
    // a null result, so callers must check for null.
    return null;
  }

  public static byte[] buildMessagePacket(String src, String dest, String message){

      // Eight fixed pairs: the message text goes under key 14, and the sender and recipient go
      // under keys 1 and 5. The header status is 0.
      String key[] = new String[8];
      String value[] = new String[8];

      key[0] = "1";
      value[0] = src;
      key[1] = "5";
      value[1] = dest;
      key[2] = "97";
      value[2] = "1";
      key[3] = "14";
      value[3] = message;
      key[4] = "63";
      value[4] = ";0";
      key[5] = "64";
      value[5] = "0";
      key[6] = "1002";
      value[6] = "1";
      key[7] = "206";
      value[7] = "0";

      byte output[] = buildPacket((short)0x000F, (short)0x0006, 0, 0, key, value);

      return output;
  }

  public static byte[] buildAvailablePacket(){

      // Uses the same service and keys as buildStatusPacket, so this yields the same bytes as
      // buildStatusPacket(0).
      String key[] = new String[2];
      String value[] = new String[2];

      key[0] = "10";
      value[0] = "0";
      key[1] = "19";
      value[1] = "";

      byte output[] = buildPacket((short)0x000F, (short)0x00C6, 0, 0, key, value);

      return output;
  }

  //Construct status update packet
  public static byte[] buildStatusPacket(int status){

      String key[] = new String[2];
      String value[] = new String[2];

      key[0] = "10";
      // status is sent as decimal text under key 10. With one digit the body is (2+1+4) + (2+0+4)
      // = 13 bytes, the second pair carrying an empty key 19 value.
      value[0] = String.valueOf(status);
      key[1] = "19";
      value[1] = "";

      byte output[] = buildPacket((short)0x000F, (short)0x00C6, 0, 0, key, value);

      return output;
    }

  public static byte[] buildAddAnswerPacket(String src, String dest, int answer){

      String key[] = new String[3];
      String value[] = new String[3];

      key[0] = "1";
      value[0] = src;
      key[1] = "5";
      value[1] = dest;
      key[2] = "13";
      // answer is sent as decimal text under key 13.
      value[2] = String.valueOf(answer);

      byte output[] = buildPacket((short)0x000F, (short)0x00D6, 0, 0, key, value);

      return output;
  }

  public static byte[] buildVisiblePacket(){

      String key[] = new String[1];
      String value[] = new String[1];

      key[0] = "13";
      value[0] = "1";

      byte output[] = buildPacket((short)0x000F, (short)0x00C5, 0, 0, key, value);

      return output;
  }

  public static byte[] buildIgnorePacket(String src, String dest, int status){

      String key[] = new String[8];
      String value[] = new String[8];

      key[0] = "1";
      value[0] = src;
      key[1] = "31";
      // src goes under key 1, dest under key 7, and status as decimal text under key 31; the
      // remaining pairs are constants.
      value[1] = String.valueOf(status);
      key[2] = "13";
      value[2] = "2";
      key[3] = "302";
      value[3] = "319";
      key[4] = "300";
      value[4] = "319";
      key[5] = "7";
      value[5] = dest;
      key[6] = "301";
      value[6] = "319";
      key[7] = "303";
      value[7] = "319";

      byte output[] = buildPacket((short)0x000F, (short)0x00B9, 0, 0, key, value);

      return output;
  }

  public static byte[] buildAddContactPacket(String src, String dest, String group){

        String key[] = new String[10];
        String value[] = new String[10];

        // The first pair carries an empty value, so it adds only the key and two separators. group
        // goes under key 65 and dest under key 7.
        key[0] = "14";
        value[0] = "";
        key[1] = "65";
        value[1] = group;
        key[2] = "97";
        value[2] = "1";
        key[3] = "1";
        value[3] = src;
        key[4] = "302";
        value[4] = "319";
        key[5] = "300";
        value[5] = "319";
        key[6] = "7";
        value[6] = dest;
        key[7] = "334";
        value[7] = "0";
        key[8] = "301";
        value[8] = "319";
        key[9] = "303";
        value[9] = "319";

        byte output[] = buildPacket((short)0x000F, (short)0x0083, 0, 0, key, value);

        return output;
    }

  public static byte[] buildRemoveContactPacket(String src, String dest, String group){

        String key[] = new String[3];
        String value[] = new String[3];

        // Uses keys 1, 7 and 65 for src, dest and group, the same keys buildAddContactPacket uses
        // for them, but under service 0x0084.
        key[0] = "1";
        value[0] = src;
        key[1] = "7";
        value[1] = dest;
        key[2] = "65";
        value[2] = group;

        byte output[] = buildPacket((short)0x000F, (short)0x0084, 0, 0, key, value);

        return output;
    }

  //Construct typing packet
  public static byte[] buildTypingPacket(String src, String dest, int status){

        String key[] = new String[5];
        String value[] = new String[5];

        // The key 14 value is empty; status is written as decimal text under key 13, and dest goes
        // under key 5.
        key[0] = "49";
        value[0] = "TYPING";
        key[1] = "1";
        value[1] = src;
        key[2] = "14";
        value[2] = "";
        key[3] = "13";
        value[3] = String.valueOf(status);
        key[4] = "5";
        value[4] = dest;

        byte output[] = buildPacket((short)0x000f, (short)0x004b, 0, 0, key, value);

        return output;
    }

  public static byte[] buildPicturePacket(String src, String dest){

        String key[] = new String[3];
        String value[] = new String[3];
        // src goes under key 4 here, unlike the key 1 used for the sender by the other builders
        // that take src.
        key[0] = "4";
        value[0] = src;
        key[1] = "5";
        value[1] = dest;
        key[2] = "13";
        value[2] = "1";

        byte output[] = buildPacket((short)0x000F, (short)0x00BE, 0, 0, key, value);

        return output;
    }

    //Construct a header-only packet with no key/value pairs
    public static byte[] buildLogoffPacket(){

        // Gives the same bytes as buildPacket with service 0x0002, status 0 and empty key and
        // value arrays, since the body length stays 0 and nothing follows the header.
        int length = 0;
        byte id[] = new String("YMSG").getBytes();
        byte version[] = Buddy.shortToBytes((short)0x000F);
        byte service[] = Buddy.shortToBytes((short)0x0002);
        byte statusBytes[] = Buddy.intToBytesBig(0x00000000);
        byte sessionBytes[] = Buddy.intToBytesLittle(0x00000000);
        byte vendor[] = Buddy.shortToBytes((short)0x00);

        byte length2[] = Buddy.shortToBytes((short)0x00);

        int packetlength = id.length + version.length + service.length + statusBytes.length + sessionBytes.length + length + length2.length + vendor.length;
        byte packet[] = new byte[packetlength];

        int index = 0, j;

        for(j = 0; j < id.length; j++){
                 packet[index] = id[j];
                 index++;
        }

        for(j = 0; j < version.length; j++){
                 packet[index] = version[j];
                 index++;
        }

        for(j = 0; j < vendor.length; j++){
                 packet[index] = vendor[j];
                 index++;
        }

        for(j = 0; j < length2.length; j++){
                 packet[index] = length2[j];
                 index++;
        }

        for(j = 0; j < service.length; j++){
                 packet[index] = service[j];
                 index++;
        }

        for(j = 0; j < statusBytes.length; j++){
                 packet[index] = statusBytes[j];
                 index++;
        }

        for(j = 0; j < sessionBytes.length; j++){
                 packet[index] = sessionBytes[j];
                 index++;
        }

        return packet;
    }

  public static byte[] buildAwayPacket(String away){

      String key[] = new String[5];
      String value[] = new String[5];

      // Uses the service and the keys 10 and 19 of buildStatusPacket, with "99" as the status text
      // and the away message as the key 19 value.
      key[0] = "10";
      value[0] = "99";
      key[1] = "19";
      value[1] = away;
      key[2] = "97";
      value[2] = "1";
      key[3] = "47";
      value[3] = "0";
      key[4] = "187";
      value[4] = "0";

      byte output[] = buildPacket((short)0x000F, (short)0x00C6, 0, 0, key, value);

      return output;
    }
}
