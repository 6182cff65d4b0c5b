package org.fenmevex.moml.framework.pub.core;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.core.framework.ArgKeys;
import org.fenmevex.moml.framework.pub.object.MOMLObjectManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * The script engine. Every script of a page (event attributes, cmd/condition/delay/LOOP attributes,
 * {...} parts of attribute values, layout expressions, runScript, MOMLHelper.runFunction) ends here
 * through ScriptParser, and the engine works only through the Java side made for it:
 * MOMLContext.findByMOMLViewForJni, the context's MOMLObjectManager, MOMLUserVariable and
 * MOMLSaveVariable, MOMLFuncManager.functionExecuteForJni/getParameterIndexForJni and
 * MOMLContext.callObjectFunctionForJni, with results read from the ArgKeys slots.
 *
 * The language is what its callers show:
 * - string literals '...' with the escapes \\ \' \r \n \t (MOMLHelper.escapeFunctionScriptString,
 *   MOMLMisc.escapeString used by ScriptParser.buildFunctionCall), and the same in "..." for
 *   attribute values written between single quotes;
 * - numbers, also with a fraction or exponent ("i=1.0" from LoopState.advance, "320.0+3" from
 *   UnitConverter.replaceUnits), and true/false ("userVariable.isDirectStartMiniapp = true",
 *   MainActivity);
 * - dotted names: UI ids relative to the caller and the keywords of MOMLBaseFrameLayout.findUIView
 *   ("caller.height = 0", ClientStoreList), ids with an index such as list[2] (findUIViewByIndices),
 *   script objects of MOMLObjectManager including dotted names such as device.gps
 *   ("res.str('app_move')", StoreLargeAdapter), userVariable.* and saveVariable.* where the rest of
 *   the name is one key ("userVariable.store.name", Util), local variables (the LOOP index,
 *   MOMLFuncManager/LoopState) and the parameters of the running FUNCTION (FunctionEntry; one
 *   declared without an argument is script.missingParameter); any other name is
 *   script.unknownObject;
 * - function.a.b.name(args) and function.name, also without parentheses
 *   ("function.root.setLoginStatus", MainActivity; buildFunctionCall); its value is the function's
 *   last command result;
 * - calls with arguments, member reads (a.text gives the call "text" with no argument) and
 *   assignment (a.text = 'x' gives the call "setText" with one argument; ObjectApiInfo and
 *   MOMLContext.invokeAttributeAccessor map both);
 * - + adding numbers (a number plus a numeric string adds too, as all values handed in from Java
 *   are quoted strings) and joining strings otherwise, - * / % on numbers, and ( ) and { } for
 *   grouping (layout expressions such as "{a.width}/2+b.left", LayoutReferenceUtil; error codes
 *   script.syntax.missingRightParenthesis and script.syntax.missingRightBrace);
 * - the comparisons == != < > <= >= and && || ! (conditions such as "{count > 1}", MOMLUIList, and
 *   script.invalidCompareType); "", "0" and "false" are false, as in MOMLFuncManager;
 * - indexes value[i] and value[i][j] on lists and arrays returned from Java (one or two
 *   dimensions as in MOMLContextImpl.fillCallbackArgs; script.invalidArray, invalidArrayIndex);
 * - several statements separated by commas or semicolons, giving the value of the last one
 *   ("function.root.setLoginStatus, function.root.setting.refresh", MainActivity;
 *   "container.close;true;", MOMLUIPopup), a separator at the end being allowed.
 * Errors are reported once per script through MOMLContext.setError with the codes of
 * ErrorMessages, and the script then gives "".
 *
 * Local symbol tables and parameter sets are numbered; the current ones belong to the running
 * thread, and FunctionRunner, ScriptContext and EventObject save, switch and restore them by number.
 */
public class MOMLScriptManager {
	private static final Object lock = new Object();
	private static final HashMap<Integer, HashMap<String, Object>> symbolTables = new HashMap<Integer, HashMap<String, Object>>();
	private static final HashMap<Integer, ParameterFrame> savedParameters = new HashMap<Integer, ParameterFrame>();
	private static int lastId = 0;

	private static final ThreadLocal<int[]> currentTable = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[1];
		}
	};
	private static final ThreadLocal<ArrayList<ParameterFrame>> parameterStack = new ThreadLocal<ArrayList<ParameterFrame>>() {
		@Override
		protected ArrayList<ParameterFrame> initialValue() {
			return new ArrayList<ParameterFrame>();
		}
	};

	private static final Pattern NUMBER = Pattern.compile("\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?\\s*");
	private static final Pattern NUMBER_TOKEN = Pattern.compile("\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

	// ---- local symbol tables --------------------------------------------------------------

	/**
	 * Makes a new empty table current and returns the number of the table that was current.
	 */
	public static int createLocalSymbolTable() {
		int id;
		synchronized (lock) {
			id = ++lastId;
			symbolTables.put(id, new HashMap<String, Object>());
		}
		return restoreLocalSymbolTable(id, false);
	}

	/**
	 * Copies the current table under a new number, which is returned; 0 when there is none.
	 */
	public static int cloneLocalSymbolTable() {
		int current = getLocalSymbolTableId();
		synchronized (lock) {
			HashMap<String, Object> table = symbolTables.get(current);
			if (table == null)
				return 0;
			int id = ++lastId;
			symbolTables.put(id, new HashMap<String, Object>(table));
			return id;
		}
	}

	public static int getLocalSymbolTableId() {
		return currentTable.get()[0];
	}

	/**
	 * Makes tableId current and returns the number that was current. With releaseCurrent the table
	 * that was current is dropped.
	 */
	public static int restoreLocalSymbolTable(int tableId, boolean releaseCurrent) {
		int[] current = currentTable.get();
		int previous = current[0];
		current[0] = tableId;
		if (releaseCurrent && previous != tableId) {
			synchronized (lock) {
				symbolTables.remove(previous);
			}
		}
		return previous;
	}

	private static HashMap<String, Object> localTable(boolean create) {
		int[] current = currentTable.get();
		synchronized (lock) {
			HashMap<String, Object> table = symbolTables.get(current[0]);
			if (table == null && create) {
				if (current[0] == 0)
					current[0] = ++lastId;
				table = new HashMap<String, Object>();
				symbolTables.put(current[0], table);
			}
			return table;
		}
	}

	// ---- parameters of the running function ------------------------------------------------

	private static final class ParameterFrame {
		final String function;
		final Object[] values;

		ParameterFrame(String function, Object[] values) {
			this.function = function;
			this.values = values;
		}
	}

	private static ParameterFrame currentParameters() {
		ArrayList<ParameterFrame> stack = parameterStack.get();
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/**
	 * Keeps the current parameters under a number for a later setFunctionParameters; 0 when the
	 * script runs outside a function.
	 */
	public static int saveFunctionParameters() {
		ParameterFrame frame = currentParameters();
		if (frame == null)
			return 0;
		synchronized (lock) {
			int id = ++lastId;
			savedParameters.put(id, frame);
			return id;
		}
	}

	public static void setFunctionParameters(int id) {
		ParameterFrame frame;
		synchronized (lock) {
			frame = savedParameters.get(id);
		}
		parameterStack.get().add(frame);
	}

	/**
	 * Undoes setFunctionParameters(id) and drops the saved set.
	 */
	public static void restoreFunctionParameters(int id) {
		ArrayList<ParameterFrame> stack = parameterStack.get();
		if (!stack.isEmpty())
			stack.remove(stack.size() - 1);
		synchronized (lock) {
			savedParameters.remove(id);
		}
	}

	// ---- entry points -----------------------------------------------------------------------

	public String parserResultStr(String contextId, CallContext callContext, String script) {
		return text(evaluate(contextId, callContext, script));
	}

	public double parserResultDouble(String contextId, CallContext callContext, String script) {
		Object value = evaluate(contextId, callContext, script);
		if (value instanceof Double)
			return (Double) value;
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		return MOMLMisc.parseNumber(value instanceof String ? (String) value : null);
	}

	public long parserResultLong(String contextId, CallContext callContext, String script) {
		return (long) parserResultDouble(contextId, callContext, script);
	}

	/**
	 * Licence keys were decoded by the native library, which this project does not have. No key
	 * is decoded here: the empty result makes LicenseChecker2 report every key as not valid.
	 */
	public String parseKey(String key) {
		return "";
	}

	private Object evaluate(String contextId, CallContext callContext, String script) {
		MOMLContext context = MOMLContextManager.getInstance().getMomlContext(contextId);
		Run run = new Run(context, contextId, callContext);
		try {
			return run.eval(new Parser(script).parseScript());
		} catch (ScriptError e) {
			context.setError(e.code, null, e.getMessage());
			return "";
		}
	}

	// ---- values -----------------------------------------------------------------------------

	private static final class ScriptError extends RuntimeException {
		final String code;

		ScriptError(String code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	static String text(Object value) {
		if (value instanceof Double) {
			double d = (Double) value;
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
			return Double.toString(d);
		}
		return value == null ? "" : value.toString();
	}

	private static boolean truth(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Double)
			return (Double) value != 0 && !((Double) value).isNaN();
		if (value instanceof String)
			return !(value.equals("") || value.equals("0") || value.equals("false"));
		return value != null;
	}

	/** A number, or a string that reads as one; null otherwise. */
	private static Double numberOf(Object value) {
		if (value instanceof Double)
			return (Double) value;
		if (value instanceof String && NUMBER.matcher((String) value).matches())
			return Double.valueOf(((String) value).trim());
		return null;
	}

	/** Values coming from Java: numbers become Double, null becomes "". */
	private static Object fromJava(Object value) {
		if (value == null)
			return "";
		if (value instanceof Number && !(value instanceof Double))
			return ((Number) value).doubleValue();
		if (value instanceof Character || value instanceof CharSequence)
			return value.toString();
		return value;
	}

	/** Values going to Java: true/false go as text, which MOMLContextImpl.convertValue reads back. */
	private static Object toJava(Object value) {
		return value instanceof Boolean ? value.toString() : value;
	}

	// ---- syntax tree ------------------------------------------------------------------------

	private static final int LITERAL = 0, CHAIN = 1, UNARY = 2, BINARY = 3, ASSIGN = 4, SEQUENCE = 5;

	private static final class Node {
		final int kind;
		String op;
		Object value;
		Node left, right;
		ArrayList<Node> list;
		ArrayList<Segment> segments;

		Node(int kind) {
			this.kind = kind;
		}
	}

	/** One dotted part of a name: name, name[i] or name(args)[i]. */
	private static final class Segment {
		final String name;
		ArrayList<Node> args;
		final ArrayList<Node> indexes = new ArrayList<Node>();

		Segment(String name) {
			this.name = name;
		}

		boolean isPlain() {
			return args == null && indexes.isEmpty();
		}
	}

	private static final int END = 0, NUM = 1, STR = 2, NAME = 3, OP = 4;

	private static final class Token {
		final int kind;
		final String text;
		final Object value;
		final int pos;

		Token(int kind, String text, Object value, int pos) {
			this.kind = kind;
			this.text = text;
			this.value = value;
			this.pos = pos;
		}
	}

	private static final String[] OPERATORS = { "==", "!=", "<=", ">=", "&&", "||", "+", "-", "*", "/",
			"%", "<", ">", "!", "=", "(", ")", "[", "]", "{", "}", ",", ";", "." };

	private static final class Parser {
		private final String src;
		private final ArrayList<Token> tokens = new ArrayList<Token>();
		private int next = 0;

		Parser(String src) {
			this.src = src;
			tokenize();
		}

		private ScriptError syntax(String code, int pos) {
			return new ScriptError(code, src + " (at " + pos + ")");
		}

		private void tokenize() {
			int length = src.length();
			int i = 0;
			while (i < length) {
				char c = src.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '\'' || c == '"') {
					StringBuilder sb = new StringBuilder();
					int start = i++;
					for (;;) {
						if (i >= length)
							throw syntax("script.syntax", start);
						char d = src.charAt(i++);
						if (d == c)
							break;
						if (d == '\\' && i < length) {
							d = src.charAt(i++);
							d = d == 'n' ? '\n' : d == 'r' ? '\r' : d == 't' ? '\t' : d;
						}
						sb.append(d);
					}
					tokens.add(new Token(STR, null, sb.toString(), start));
				} else if (c >= '0' && c <= '9') {
					Matcher m = NUMBER_TOKEN.matcher(src).region(i, length);
					m.lookingAt();
					tokens.add(new Token(NUM, null, Double.valueOf(m.group()), i));
					i = m.end();
				} else if (Character.isJavaIdentifierStart(c)) {
					int start = i;
					while (i < length && Character.isJavaIdentifierPart(src.charAt(i)))
						i++;
					tokens.add(new Token(NAME, src.substring(start, i), null, start));
				} else {
					String op = null;
					for (String candidate : OPERATORS) {
						if (src.startsWith(candidate, i)) {
							op = candidate;
							break;
						}
					}
					if (op == null)
						throw syntax("script.syntax", i);
					tokens.add(new Token(OP, op, null, i));
					i += op.length();
				}
			}
			tokens.add(new Token(END, null, null, length));
		}

		private Token peek() {
			return tokens.get(next);
		}

		private boolean accept(String op) {
			Token t = tokens.get(next);
			if (t.kind == OP && t.text.equals(op)) {
				next++;
				return true;
			}
			return false;
		}

		private void expect(String op, String missingCode) {
			if (!accept(op)) {
				Token t = peek();
				throw syntax(t.kind == END ? missingCode : "script.syntax", t.pos);
			}
		}

		Node parseScript() {
			if (peek().kind == END) {
				Node empty = new Node(LITERAL);
				empty.value = "";
				return empty;
			}
			Node sequence = new Node(SEQUENCE);
			sequence.list = new ArrayList<Node>();
			do {
				sequence.list.add(parseExpression());
			} while ((accept(",") || accept(";")) && peek().kind != END);
			if (peek().kind != END)
				throw syntax("script.syntax", peek().pos);
			return sequence.list.size() == 1 ? sequence.list.get(0) : sequence;
		}

		private Node parseExpression() {
			Token start = peek();
			Node left = parseBinary(0);
			if (accept("=")) {
				if (left.kind != CHAIN)
					throw syntax("script.syntax", start.pos);
				Node assign = new Node(ASSIGN);
				assign.left = left;
				assign.right = parseExpression();
				return assign;
			}
			return left;
		}

		private static final String[][] LEVELS = { { "||" }, { "&&" }, { "==", "!=" },
				{ "<", ">", "<=", ">=" }, { "+", "-" }, { "*", "/", "%" } };

		private Node parseBinary(int level) {
			if (level == LEVELS.length)
				return parseUnary();
			Node left = parseBinary(level + 1);
			for (;;) {
				String op = null;
				for (String candidate : LEVELS[level]) {
					if (accept(candidate)) {
						op = candidate;
						break;
					}
				}
				if (op == null)
					return left;
				Node binary = new Node(BINARY);
				binary.op = op;
				binary.left = left;
				binary.right = parseBinary(level + 1);
				left = binary;
			}
		}

		private Node parseUnary() {
			for (String op : new String[] { "!", "-" }) {
				if (accept(op)) {
					Node unary = new Node(UNARY);
					unary.op = op;
					unary.left = parseUnary();
					return unary;
				}
			}
			return parsePrimary();
		}

		private Node parsePrimary() {
			Token t = peek();
			if (t.kind == NUM || t.kind == STR) {
				next++;
				Node literal = new Node(LITERAL);
				literal.value = t.value;
				return literal;
			}
			if (accept("(")) {
				Node inner = parseExpression();
				expect(")", "script.syntax.missingRightParenthesis");
				return inner;
			}
			if (accept("{")) {
				Node inner = parseExpression();
				expect("}", "script.syntax.missingRightBrace");
				return inner;
			}
			if (t.kind == NAME && (t.text.equals("true") || t.text.equals("false"))) {
				next++;
				Node literal = new Node(LITERAL);
				literal.value = Boolean.valueOf(t.text);
				return literal;
			}
			if (t.kind == NAME)
				return parseChain();
			throw syntax("script.syntax", t.pos);
		}

		private Node parseChain() {
			Node chain = new Node(CHAIN);
			chain.segments = new ArrayList<Segment>();
			do {
				Token t = peek();
				if (t.kind != NAME)
					throw syntax("script.syntax", t.pos);
				next++;
				Segment segment = new Segment(t.text);
				parseIndexes(segment);
				if (accept("(")) {
					if (!segment.indexes.isEmpty())
						throw syntax("script.syntax", t.pos);
					segment.args = new ArrayList<Node>();
					if (!accept(")")) {
						do {
							segment.args.add(parseExpression());
						} while (accept(","));
						expect(")", "script.syntax.missingRightParenthesis");
					}
					parseIndexes(segment);
				}
				chain.segments.add(segment);
			} while (accept("."));
			return chain;
		}

		private void parseIndexes(Segment segment) {
			while (accept("[")) {
				segment.indexes.add(parseExpression());
				expect("]", "script.syntax");
			}
		}
	}

	// ---- evaluation -------------------------------------------------------------------------

	private static final class Run {
		private final MOMLContext context;
		private final String contextId;
		private final CallContext callContext;

		Run(MOMLContext context, String contextId, CallContext callContext) {
			this.context = context;
			this.contextId = contextId;
			this.callContext = callContext;
		}

		Object eval(Node node) {
			switch (node.kind) {
			case LITERAL:
				return node.value;
			case SEQUENCE:
				Object last = "";
				for (Node statement : node.list)
					last = eval(statement);
				return last;
			case UNARY:
				Object operand = eval(node.left);
				if (node.op.equals("!"))
					return !truth(operand);
				return -number(operand, "-");
			case BINARY:
				if (node.op.equals("&&"))
					return truth(eval(node.left)) && truth(eval(node.right));
				if (node.op.equals("||"))
					return truth(eval(node.left)) || truth(eval(node.right));
				return binary(node.op, eval(node.left), eval(node.right));
			case ASSIGN:
				Object value = eval(node.right);
				assign(node.left.segments, value);
				return value;
			default:
				return read(node.segments);
			}
		}

		private double number(Object value, String op) {
			Double d = numberOf(value);
			if (d == null)
				throw new ScriptError("script.invalidValueType", op + " " + text(value));
			return d;
		}

		private Object binary(String op, Object l, Object r) {
			if (op.equals("+")) {
				if (l instanceof Double && r instanceof Double)
					return (Double) l + (Double) r;
				if (l instanceof String || r instanceof String) {
					Double a = numberOf(l), b = numberOf(r);
					if (a != null && b != null && (l instanceof Double || r instanceof Double))
						return a + b;
					return text(l) + text(r);
				}
				throw new ScriptError("script.invalidValueType", text(l) + " + " + text(r));
			}
			if (op.equals("==") || op.equals("!="))
				return equal(l, r) == op.equals("==");
			if (op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")) {
				int c = compare(l, r, op);
				return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
			}
			double a = number(l, op), b = number(r, op);
			if (op.equals("-"))
				return a - b;
			if (op.equals("*"))
				return a * b;
			if (op.equals("/"))
				return a / b;
			return a % b;
		}

		private boolean equal(Object l, Object r) {
			if (l instanceof String && r instanceof String)
				return l.equals(r);
			Double a = numberOf(l), b = numberOf(r);
			if (a != null && b != null)
				return a.doubleValue() == b.doubleValue();
			if (l instanceof Boolean || r instanceof Boolean)
				return text(l).equals(text(r));
			return l.equals(r);
		}

		private int compare(Object l, Object r, String op) {
			Double a = numberOf(l), b = numberOf(r);
			if (a != null && b != null)
				return a < b ? -1 : a > b ? 1 : 0;
			if (l instanceof String && r instanceof String)
				return ((String) l).compareTo((String) r);
			throw new ScriptError("script.invalidCompareType", text(l) + " " + op + " " + text(r));
		}

		private Object element(Object value, Object index) {
			if (!(value instanceof List) && !value.getClass().isArray())
				throw new ScriptError("script.invalidArray", text(value) + "[" + text(index) + "]");
			int size = value instanceof List ? ((List) value).size() : Array.getLength(value);
			Double n = numberOf(index);
			if (n == null || n != Math.floor(n) || n < 0 || n >= size)
				throw new ScriptError("script.invalidArrayIndex", "[" + text(index) + "] of " + size);
			int i = n.intValue();
			return fromJava(value instanceof List ? ((List) value).get(i) : Array.get(value, i));
		}

		private Object indexed(Object value, Segment segment) {
			for (Node index : segment.indexes)
				value = element(value, eval(index));
			return value;
		}

		private ArrayList<Object> arguments(Segment segment) {
			ArrayList<Object> values = new ArrayList<Object>();
			if (segment.args != null) {
				for (Node arg : segment.args)
					values.add(eval(arg));
			}
			return values;
		}

		private static String join(List<Segment> segments, int from, int to) {
			StringBuilder sb = new StringBuilder();
			for (int i = from; i < to; i++) {
				if (i > from)
					sb.append('.');
				sb.append(segments.get(i).name);
			}
			return sb.toString();
		}

		/** A UI path keeps the indexes of its parts, as in list[2].title. */
		private String viewPath(List<Segment> segments, int count) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				Segment segment = segments.get(i);
				if (i > 0)
					sb.append('.');
				sb.append(segment.name);
				for (Node index : segment.indexes) {
					Object value = eval(index);
					Double n = numberOf(value);
					if (n == null || n != Math.floor(n) || n < 0)
						throw new ScriptError("script.invalidArrayIndex", segment.name + "[" + text(value) + "]");
					sb.append('[').append(n.longValue()).append(']');
				}
			}
			return sb.toString();
		}

		/** A local variable, else a parameter of the running function, else null. */
		private Object local(String name) {
			HashMap<String, Object> table = localTable(false);
			if (table != null) {
				Object value = table.get(name);
				if (value != null)
					return value;
			}
			ParameterFrame frame = currentParameters();
			if (frame != null) {
				int index = context.getFuncManager().getParameterIndexForJni(callContext, frame.function, name);
				if (index >= 0) {
					if (index >= frame.values.length)
						throw new ScriptError("script.missingParameter", "function." + frame.function + ": " + name);
					return frame.values[index];
				}
			}
			return null;
		}

		private Object read(List<Segment> segments) {
			int count = segments.size();
			Segment first = segments.get(0);
			if (count > 1 && first.isPlain() && first.name.equals("function"))
				return readFunction(segments);
			if (count > 1 && first.isPlain() && isVariableStore(first.name))
				return indexed(fromJava(variableStore(first.name, segments)[ArgKeys.VALUE]), segments.get(count - 1));
			if (first.args == null) {
				Object value = local(first.name);
				if (value != null)
					return members(indexed(value, first), segments, 1);
			} else if (count == 1) {
				throw new ScriptError("script.functionNotFound", first.name);
			}

			MOMLObjectManager objects = context.getObjectManager();
			int plain = 0;
			while (plain < count && segments.get(plain).isPlain())
				plain++;
			for (int i = plain; i > 0; i--) {
				Object object = objects.findObject(join(segments, 0, i));
				if (object != null)
					return members(object, segments, i);
			}

			int path = 0;
			while (path < count && segments.get(path).args == null)
				path++;
			for (int i = path; i > 0; i--) {
				MOMLUIFrameLayout view = context.findByMOMLViewForJni(callContext, viewPath(segments, i));
				if (view != null)
					return members(view, segments, i);
			}
			throw new ScriptError("script.unknownObject", join(segments, 0, count));
		}

		private Object members(Object target, List<Segment> segments, int from) {
			Object value = target;
			for (int i = from; i < segments.size(); i++) {
				Segment segment = segments.get(i);
				value = indexed(call(value, segment.name, arguments(segment)), segment);
			}
			return value;
		}

		private Object call(Object target, String name, ArrayList<Object> args) {
			Object[] params = new Object[args.size()];
			for (int i = 0; i < params.length; i++)
				params[i] = toJava(args.get(i));
			Object[] result = context.callObjectFunctionForJni(callContext, target, name, new Object[0], params);
			return fromJava(result[ArgKeys.VALUE]);
		}

		/** function.a.b.name(args): the path runs up to the part that holds the arguments. */
		private Object readFunction(List<Segment> segments) {
			int last = 1;
			while (last < segments.size() - 1 && segments.get(last).isPlain())
				last++;
			Segment segment = segments.get(last);
			String path = join(segments, 1, last + 1);
			ArrayList<Object> args = arguments(segment);

			ArrayList<ParameterFrame> stack = parameterStack.get();
			stack.add(new ParameterFrame(path, args.toArray()));
			Object[] result;
			try {
				result = context.getFuncManager().functionExecuteForJni(callContext, path);
			} finally {
				stack.remove(stack.size() - 1);
			}
			return members(indexed(fromJava(result[ArgKeys.VALUE]), segment), segments, last + 1);
		}

		private static boolean isVariableStore(String name) {
			return name.equals("userVariable") || name.equals("saveVariable");
		}

		/** Reads userVariable.key or saveVariable.key; the whole rest of the name is the key. */
		private Object[] variableStore(String store, List<Segment> segments) {
			String key = variableKey(segments);
			MOMLObjectManager objects = context.getObjectManager();
			if (store.equals("userVariable"))
				return objects.userVariable.getValue(contextId, key, new Object[0]);
			return objects.saveVariable.getValue(contextId, key, new Object[0]);
		}

		private String variableKey(List<Segment> segments) {
			for (int i = 1; i < segments.size(); i++) {
				Segment segment = segments.get(i);
				if (segment.args != null || (!segment.indexes.isEmpty() && i < segments.size() - 1))
					throw new ScriptError("script.syntax", join(segments, 0, segments.size()));
			}
			return join(segments, 1, segments.size());
		}

		private void assign(List<Segment> segments, Object value) {
			int count = segments.size();
			Segment first = segments.get(0);
			Segment last = segments.get(count - 1);
			if (count > 1 && first.isPlain() && isVariableStore(first.name) && last.isPlain()) {
				String key = variableKey(segments);
				MOMLObjectManager objects = context.getObjectManager();
				if (first.name.equals("userVariable"))
					objects.userVariable.setValue(contextId, key, toJava(value));
				else
					objects.saveVariable.setValue(contextId, key, toJava(value));
				return;
			}
			if (!last.isPlain() || (count > 1 && first.name.equals("function")))
				throw new ScriptError("script.syntax", join(segments, 0, count) + " =");
			if (count == 1) {
				localTable(true).put(first.name, value);
				return;
			}
			Object target = read(segments.subList(0, count - 1));
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(value);
			call(target, "set" + Character.toUpperCase(last.name.charAt(0)) + last.name.substring(1), args);
		}
	}
}
