/*
 * Loads question rows from resource /file/excel/<id>, each row a question followed by four
 * choices. It keeps one random row as the main question and a different random row as the
 * alternate.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class QuestionPool {
    public String question;
    public String[] choices = new String[4];
    public String otherQuestion;
    public String[] otherChoices = new String[4];

    public QuestionPool(QuizScreen q, int id) {
        loadQuestions(new DataInputStream(getClass().getResourceAsStream("/file/excel/" + id)));
    }

    private void loadQuestions(DataInputStream stream) {
        Vector rows = new Vector();
        try {
            // A read error keeps the rows read so far.
            short n = stream.readShort();
            for (int i = 0; i < n; i++) {
                String[] row = new String[5];
                for (int j = 0; j < row.length; j++) {
                    row[j] = stream.readUTF();
                }
                rows.addElement(row);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At least two rows are needed, since the second pick calls nextRandom with the row count
        // minus one.
        int idx = GameUtil.nextRandom(rows.size());
        String[] pick = (String[]) rows.elementAt(idx);
        this.question = pick[0];
        for (int i = 0; i < 4; i++) {
            // Choices keep file order here; the first is the one QuizScreen treats as correct
            // after shuffling.
            this.choices[i] = pick[i + 1];
        }

        // The second row is offset 1 to n-1 from the first, wrapping, so it is never the same row.
        // Example: 5 rows, idx 3, offset 3 gives row 1.
        pick = (String[]) rows.elementAt((idx + 1 + GameUtil.nextRandom(rows.size() - 1)) % rows.size());
        this.otherQuestion = pick[0];
        for (int i = 0; i < 4; i++) {
            this.otherChoices[i] = pick[i + 1];
        }

        System.gc();
    }
}
