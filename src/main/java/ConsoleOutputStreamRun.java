import java.io.InputStream;

/*
 * Runnable that handles the "real" output transfer from the console
 */

class ConsoleOutputStreamRun extends Thread
{
  /*
   * Fields
   */

  // Stream on which data is copied
  private ObservableStream output_stream;

  // Stream from which we want to read data
  private InputStream input_stream;

  // The buffer size is the number of bytes we can carry easily in memory
  private final int BUFFER_SIZE = 400;

  /*
   * Methods
   */

  public ConsoleOutputStreamRun(ObservableStream obs_stream,
                                InputStream inst) {
    output_stream = obs_stream;
    input_stream = inst;
  }

  // Reads data from the console outputstream and write it to our own
  // observable stream
  public void run() {
    // Each outer pass blocks on a single read() until data arrives or the stream ends, then drains
    // what available() reports.
    try {
      while (true) {
        // Buffer for I/O to and from the associated streams
        byte temp_buffer[] = new byte[BUFFER_SIZE];

        // Set once the end of the input stream has been reached
        boolean exit_root;
				
        // Reads the first byte of the stream
        int test = input_stream.read();

        // If we have reached the end of the input stream, we return
        if (test == -1) return;

        exit_root = false;

        // Setting the head value to the first byte read
        temp_buffer[0] = (byte) test;

        // Reading the number of bytes available
        int available_bytes = input_stream.available();
        // The first chunk carries the byte already read as a one-byte head. Example: with 450
        // bytes available, the first write is 1+399 = 400 bytes and the second is the remaining
        // 51. With nothing available, a zero-length read returns 0 and only the head byte is
        // written.
        int remainder_bytes = available_bytes;

        // Head offset is 1 when we have a header
        int head_size = 1;

        // Little cyclical loop which gets all bytes from the process
        // outputstream
        while (remainder_bytes + head_size > 0) {
          int buffer_read_bytes;
          int buffer_amount;

          // Buffer needs to be appended but not all the remainder of
          // data should be written at once
          if (remainder_bytes > (BUFFER_SIZE - head_size))
            buffer_amount = BUFFER_SIZE - head_size;
          else
            buffer_amount = remainder_bytes;

          // Reading the available data in one go
          buffer_read_bytes = input_stream.read(temp_buffer,
                                                head_size,
                                                buffer_amount);

          // End of stream reached: data exhausted
          if (buffer_read_bytes == -1) {
            exit_root = true;

            // Kept at zero so the write below still passes on the head byte before the thread
            // returns.
            buffer_read_bytes = 0;
          }

          // A short read only lowers the remainder by what was actually read, so the loop asks
          // again for the rest.
          remainder_bytes -= buffer_read_bytes;

          // Writing to the intermediary buffer
          output_stream.write(temp_buffer,
                              0,
                              buffer_read_bytes + head_size);

          // End of stream reached: data exhausted
          if (exit_root) {
            // Returning silently from the thread
            return;
          }

          // Disabling head value (if ever there is one)
          head_size = 0;
        }
      }
    }
    catch (Exception ioe) {
      // Error while reading from console stream: we cannot possibly
      // do anything else, we return.
      System.err.println("Something's very wrong in Console...");
    }
  }
}
