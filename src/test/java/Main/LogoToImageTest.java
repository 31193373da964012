/*
 * Checks LogoToImage.main end to end against a fixed base directory. The test writes a red 50x50
 * logo, three solid-colour photos and one text file. It runs main, then reads each result from the
 * matching "_2" directory. Each result must be JPEG data at the original size, blended with the
 * logo at (150,150) and unchanged near the bottom-right corner. The text file must produce no
 * output.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

public class LogoToImageTest {

    private static final File BASE = new File("/home/user/java_source");

    @Test
    public void mainStampsLogoOnPostAndTitleImages() throws Exception {
        // main reads and writes these directories, so they must exist before it runs.
        for (String dir : new String[] {"logo", "image_post", "image_post_2", "image_title", "image_title_2"}) {
            new File(BASE, dir).mkdirs();
        }
        String[] names = {"image_post/test_post.png", "image_post/test_post.jpg", "image_title/test_title.png"};
        int[][] sizes = {{400, 350}, {320, 500}, {600, 320}};
        Color[] photos = {new Color(0, 0, 255), new Color(0, 160, 0), new Color(200, 200, 200)};
        Color logo = new Color(255, 0, 0);
        // Deleting earlier outputs stops results left over from a previous run from passing the
        // checks.
        for (String name : names) {
            output(name).delete();
        }
        output("image_post/test_notes.txt").delete();

        write(solid(50, 50, logo), "logo/logo.png");
        for (int i = 0; i < names.length; i++) {
            write(solid(sizes[i][0], sizes[i][1], photos[i]), names[i]);
        }
        Files.write(new File(BASE, "image_post/test_notes.txt").toPath(), "not an image".getBytes("UTF-8"));

        LogoToImage.main(new String[0]);

        for (int i = 0; i < names.length; i++) {
            File out = output(names[i]);
            // The format is read from the file's bytes, not its name, so "test_post.png" must
            // still hold JPEG data.
            try (ImageInputStream in = ImageIO.createImageInputStream(out)) {
                assertEquals(names[i], "jpeg", ImageIO.getImageReaders(in).next().getFormatName().toLowerCase());
            }
            BufferedImage result = ImageIO.read(out);
            assertEquals(names[i], sizes[i][0], result.getWidth());
            assertEquals(names[i], sizes[i][1], result.getHeight());
            // Blue photo example: red 0.4*255+0.6*0 gives 102, blue 0.4*0+0.6*255 gives 153, so
            // the expected pixel is (102,0,153).
            Color blended = new Color(mix(logo.getRed(), photos[i].getRed()),
                    mix(logo.getGreen(), photos[i].getGreen()), mix(logo.getBlue(), photos[i].getBlue()));
            assertNear(names[i] + " inside logo", blended, result.getRGB(150, 150));
            assertNear(names[i] + " outside logo", photos[i], result.getRGB(sizes[i][0] - 10, sizes[i][1] - 10));
        }
        assertFalse(output("image_post/test_notes.txt").exists());
    }

    private static File output(String name) {
        // Maps "image_post/test_post.png" to "image_post_2/test_post.png", inserting "_2" before
        // every slash.
        return new File(BASE, name.replace("/", "_2/"));
    }

    private static int mix(int logo, int photo) {
        return Math.round(0.4f * logo + 0.6f * photo);
    }

    private static BufferedImage solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static void write(BufferedImage image, String name) throws Exception {
        // ImageIO.write returns false when no writer matches the extension, and that would leave
        // the fixture missing.
        assertTrue(ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), new File(BASE, name)));
    }

    private static void assertNear(String what, Color expected, int rgb) {
        Color actual = new Color(rgb);
        // The 10-per-channel tolerance absorbs JPEG compression error in solid areas.
        assertTrue(what + ": expected " + expected + " but was " + actual,
                Math.abs(expected.getRed() - actual.getRed()) <= 10
                        && Math.abs(expected.getGreen() - actual.getGreen()) <= 10
                        && Math.abs(expected.getBlue() - actual.getBlue()) <= 10);
    }
}
