package mitalio.miwakq.soahd.Activities;

/** The add-text screen of BirthdayEditingScreen: the same screen as NepaliTextAdd. */
public class BirthdayAddTextScreen extends NepaliTextAdd {
}
