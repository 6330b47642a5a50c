// Stand-in for the tracking server's captcha pictures: draws a captcha's digits as a small PNG.
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws each digit as SCALE-pixel blocks on a white background, four blocks apart with a one-block
 * margin, and returns the encoded PNG bytes.
 */
final class CaptchaImage {
	/** Digits 0-9 in a 3x5 grid, one row of three bits per number. */
	private static final int[][] FONT = {
			{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
			{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
	private static final int SCALE = 6;

	private CaptchaImage() {
	}

	static byte[] png(String digits) throws IOException {
		BufferedImage image = new BufferedImage(digits.length() * 4 * SCALE + SCALE, 7 * SCALE, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xffffff);
		for (int i = 0; i < digits.length(); i++) {
			int[] rows = FONT[digits.charAt(i) - '0'];
			for (int row = 0; row < 5; row++)
				for (int col = 0; col < 3; col++)
					if ((rows[row] >> (2 - col) & 1) != 0) fill(image, SCALE + (i * 4 + col) * SCALE, (row + 1) * SCALE);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void fill(BufferedImage image, int left, int top) {
		for (int x = left; x < left + SCALE; x++)
			for (int y = top; y < top + SCALE; y++) image.setRGB(x, y, 0x1a237e);
	}
}
