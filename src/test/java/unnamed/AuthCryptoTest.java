package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AuthCryptoTest {

    @Test
    public void theLoginAnswerMatchesTheKnownAnswers() {
        // A fixed answer for this password and challenge; any change in computeResponse shows up
        // here.
        assertArrayEquals(new String[] {
            "S=jf;p=on,T=Cb;U=nb;M=bk;P=e1,L=95;B=Eb,U=dj,w=ge;",
            "D=f9,G=lh;I=Ca,X=m4,Y=dc,M=Bn;W=Bf,E=io;Z=9d,w=Dp,"},
            AuthCrypto.computeResponse("hunter2", "n*a&w|y*t&j+2&o+1&l|i|1/1%n+z/5*c+w/4+c^e|"));
    }
}
