/*
 * Copies each image that ImageIO can decode from two source folders into matching output folders,
 * with a logo blended over its top-left corner. main walks each folder's entries and skips any
 * that fail to decode. It passes the rest to addImageWatermark, which scales the logo through
 * resize to 300 by 300, draws it at 40% opacity over a copy of the image and writes the result as
 * JPEG. Each per-file failure is printed and the loop moves on.
 */
package Main;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class LogoToImage {

    public static void main(String[] args) {
        BufferedImage buff = null;
        File logo = new File("/home/user/java_source/logo/logo.png");
        File f = new File("/home/user/java_source/image_post/");
        // f.list() yields bare names, so each is joined to the folder path below; the printed
        // count includes entries that are not images.
        ArrayList<String> all_file = new ArrayList<>(Arrays.asList(f.list()));
        System.out.println(all_file.size());
        for (String name : all_file) {
            System.out.println(name);
            File original = new File("/home/user/java_source/image_post/"
                    +name);
            File destination = new File("/home/user/java_source/image_post_2/"
                    +name);
            // skip files that are not readable images
            try {
                // ImageIO.read returns null when no installed reader recognises the file, so null
                // and exceptions both skip the entry; the decoded image is only a check, and
                // addImageWatermark reads the file again.
                buff = ImageIO.read(original);
                if (buff == null) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            final String type = "jpg";
            try {
                LogoToImage.addImageWatermark(logo, type, original, destination);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        all_file.clear();
        f = new File("/home/user/java_source/image_title/");
        all_file = new ArrayList<>(Arrays.asList(f.list()));
        for (String name : all_file) {
            System.out.println(name);
            File original = new File("/home/user/java_source/image_title/"
                    +name);
            File destination = new File("/home/user/java_source/image_title_2/"
                    +name);
            // skip files that are not readable images
            try {
                buff = ImageIO.read(original);
                if (buff == null) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            final String type = "jpg";
            try {
                LogoToImage.addImageWatermark(logo, type, original, destination);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println(all_file.size());
    }

    private static void addImageWatermark(File overlay, String format, File original,
            File destination)
            throws IOException {
        BufferedImage image;
        BufferedImage overlayBuffer;
        image = ImageIO.read(original);
        overlayBuffer = resize(ImageIO.read(overlay), 300, 300);

        // Only "png" gets an alpha channel; for "jpg" the canvas is TYPE_INT_RGB, so any
        // transparent parts of the source are drawn over black.
        int type = "png".equalsIgnoreCase(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage watermarked = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D w = (Graphics2D) watermarked.getGraphics();
        w.drawImage(image, 0, 0, null);

        // SRC_OVER at 0.4 scales each logo pixel's alpha by 0.4, so an opaque logo pixel gives 40%
        // logo and 60% underlying image, while transparent logo pixels leave the image unchanged.
        AlphaComposite alphaChannel = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
        w.setComposite(alphaChannel);

        // Drawn at the origin, the 300 by 300 logo covers the top-left corner; on an image
        // narrower or shorter than 300 pixels the excess is clipped.
        w.drawImage(overlayBuffer, 0, 0, null);

        ImageIO.write(watermarked, format, destination);
        w.dispose();
    }

    /**
     * Arguments are height then width; the one caller passes 300, 300, so the order does not show.
     */
    private static BufferedImage resize(BufferedImage img, int height, int width) {
        // getScaledInstance stretches to exactly width by height regardless of aspect ratio, so a
        // 600 by 200 logo becomes 300 by 300; the ARGB target keeps the logo's transparency.
        Image tmp = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = resized.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();
        return resized;
    }
}
