/*
 * Collects text written to two observable streams and appends each new chunk to a text area. The
 * streams are fed either through this class's print streams or by threads copying a child
 * process's standard output and error. After a chunk is displayed, it is moved into a matching
 * byte buffer kept as history and the stream is emptied, so getOutputContent and getErrorContent
 * return copies of everything seen. The original System.out and System.err are saved at
 * construction so that reset can restore them.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

public class ChConsole implements StreamObserver
{
    ObservableStream errorDevice;
    ObservableStream outputDevice;

    ByteArrayOutputStream _errorDevice;
    ByteArrayOutputStream _outputDevice;

    PrintStream errorStream;
    PrintStream outputStream;

    PrintStream _errorStream;
    PrintStream _outputStream;

    public final int ERROR = 1;

    private int status = 0;

    JTextArea textarea;

    public ChConsole(JTextArea textarea)
    {
        this.textarea = textarea;

        // Captured before any redirection, so reset can put the originals back.
        _errorStream = System.err;
        _outputStream = System.out;

        _outputDevice = new ByteArrayOutputStream();
        _errorDevice = new ByteArrayOutputStream();

        outputDevice = new ObservableStream();
        outputDevice.addStreamObserver(this);
        // Autoflush pushes each println into the observable stream right away.
        outputStream = new PrintStream(outputDevice, true);

        errorDevice = new ObservableStream();
        errorDevice.addStreamObserver(this);
        errorStream = new PrintStream(errorDevice, true);

        status = 0;
    }

    public int getStatus()
    {
        return status;
    }

    public void resetStatus()
    {
        status = 0;
    }

    public void reset()
    {
        System.setErr(_errorStream);
        System.setOut(_outputStream);
    }

    public void clear()
    {
        // Moves pending text into the history without showing it in the text area.
        try { outputDevice.writeTo(_outputDevice); } catch (IOException e) {}
        outputDevice.reset();
        try { errorDevice.writeTo(_errorDevice); } catch (IOException e) {}
        errorDevice.reset();
    }

    public void streamChanged()
    {
        // Each chunk is appended once and then archived and cleared. The text area shows only new
        // text, while the history keeps all of it. The output and the error reader threads both
        // call this: each device is read and cleared under its own lock, which its writes take too.
        synchronized (outputDevice) { textarea.append(outputDevice.toString());
        try { outputDevice.writeTo(_outputDevice); } catch (IOException e) {}
        outputDevice.reset(); }

        // checkError also flushes the error print stream, pushing any buffered error text into
        // errorDevice before it is read below.
        errorStream.checkError();

        synchronized (errorDevice) { String txt = errorDevice.toString();
        textarea.append(txt);
        try { errorDevice.writeTo(_errorDevice); } catch (IOException e) {}
        errorDevice.reset(); }

        textarea.repaint();
    }

    public ByteArrayOutputStream getErrorContent() throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Returns a copy, so callers can't alter the kept history.
        _errorDevice.writeTo(os);
        return os;
    }

    public ByteArrayOutputStream getOutputContent() throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        _outputDevice.writeTo(os);
        return os;
    }

    public PrintStream previousError()
    {
        return _errorStream;
    }

    void setConsoleInputStream(ObservableStream outStream, InputStream stream)
    {
        // Each call starts one new copying thread.
        new ConsoleOutputStreamRun(outStream, stream).start();
    }

    public void setConsoleProcessOutput(Process process)
    {
        // The process's standard output feeds the output stream and its standard error feeds the
        // error stream. Both end up in the same text area.
        setConsoleInputStream(outputDevice, process.getInputStream());
        setConsoleInputStream(errorDevice, process.getErrorStream());
    }

}
