/*
 * Lets Glide decode a GIF from an InputStream by handing it to a decoder that accepts a
 * ByteBuffer. handles declines every stream when the DISABLE_ANIMATION option is set; otherwise it
 * asks the header parsers whether the stream is a GIF. decode reads the whole stream into a byte
 * array, wraps it and passes it to gifDecoder with the same size and options.
 */
package gif;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

/**
 * 使用GIF解码器来解码GIF格式的的数据流。
 *
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    public static final String TAG = "StreamGifDecoder";
    public final List<ImageHeaderParser> parsers;//图片头解析器
    public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;//真正的解码器
    public final ArrayPool arrayPool;//字节数组池

    /**
     * Stores the three collaborators as given, with no null checks. parsers and arrayPool are used
     * only by handles, and gifDecoder only by decode.
     */
    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     *
     * @param source GIF数据流
     * @param width 指定解码出的GIF想要的宽
     * @param height 指定解码出的GIF的高
     * @param options 指定解码选项
     */
    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {

        //1. 从GIF的输入流中读取所有数据，并转为字节数组
        byte[] data = readStream(source);
        // A read failure becomes a null result here, so decode returns null instead of throwing
        // the IOException its signature allows.
        if (data == null) {
            return null;
        }
        //2. 将字节数组转成byte buffer(gif 真正的解码器只能接收ByteBuffer类型的数据)
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);

        //3. 调用真正解码器，将byteBuffer类型的数据解码成GifDrawable类型的对象
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // When animation is disabled this decoder declines the stream without reading its header,
        // which leaves it for another Glide decoder.
        if(!options.get(GifOptions.DISABLE_ANIMATION).booleanValue()){
            // 通过图片头解析器来判断，该输入是否为GIF格式的
            return com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, source, arrayPool)
                    == ImageHeaderParser.ImageType.GIF;
        }else{
            return false;
        }
    }



    //从GIF的输入流中读取所有数据
    public static byte[] readStream(InputStream is) {
        //1. 创建字节输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        // The output buffer grows as needed. A 100 KB GIF (102400 bytes) takes at least seven
        // reads that return data: six full 16384-byte reads make 98304 bytes, plus 4096 more. The
        // whole file ends up held twice, once in the stream's buffer and once in the array
        // toByteArray returns.
        try{
            //2. 读取输入数据，写入到字节数组输出流中
            byte[] buf = new byte[16384];
            int n;
            // read can return fewer bytes than the buffer holds, so only n bytes are written on
            // each pass. -1 marks the end of the stream.
            while((n= is.read(buf)) != -1){
                byteArrayOutputStream.write(buf, 0, n);
            }
            //3. 将字节输出流缓冲区的数据全部写出
            byteArrayOutputStream.flush();
        }catch (IOException e){
            // Any bytes already read are discarded, and the null returned here becomes decode's
            // own null result.
            if(Log.isLoggable(TAG, Log.WARN)){
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }
        //4. 将捕捉到的字节转为字节数组
        return byteArrayOutputStream.toByteArray();
    }
}
