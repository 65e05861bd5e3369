package kr.caldato.wallet.common;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart body that reports to its listener how many bytes it has written so far while it is
 * sent, for the upload progress bars.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void onTransferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			progress(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			progress(1);
		}

		private void progress(long len) {
			transferred += len;
			if (listener != null) listener.onTransferred(transferred);
		}
	}
}
