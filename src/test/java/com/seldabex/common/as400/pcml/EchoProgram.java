package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.Hashtable;

/** A user's PCML program: hands back the echoed name and what the header said. */
public class EchoProgram extends PcmlProgram {
    protected Hashtable processOutput(ProgramCallDocument pcml, PcmlProgramHeader header, Hashtable output)
            throws PcmlException {
        output.put("name", pcml.getValue(getQualifiedName("name")));
        output.put("status", header.getStatus());
        output.put("warning", header.getWarning());
        return output;
    }
}
